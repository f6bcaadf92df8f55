// Stand-in for Facebook Audience Network, which can't be had here: it serves no ad.
package com.facebook.ads;

public interface Ad {
}
