// Stand-in for AppBrain's InterstitialBuilder (an ad service, not available here); only declared.
package com.appbrain;

public class InterstitialBuilder {
}
