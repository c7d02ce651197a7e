// Stand-in for Audience Network's Ad (an ad service, not available here).
package com.facebook.ads;

public interface Ad {
}
