package com.tencent.android.pad.paranoid.utils;

public @interface Marker
{

}
