package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

/** Stand-in for the rn-fetch-blob npm package (registers nothing). */
public class RNFetchBlobPackage implements ReactPackage {
}
