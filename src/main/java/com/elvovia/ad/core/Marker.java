package com.elvovia.ad.core;

// an empty marker interface
public interface Marker {}
