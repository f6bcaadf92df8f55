/*
 * Activity subclass holding a public int that number() sets to 1.
 */
package com.obsatix.songesdownloader9722;

import androidx.appcompat.app.AppCompatActivity;

public class ads extends AppCompatActivity {
    public int i=0;

public void number()
{
    i=1;
}
}
