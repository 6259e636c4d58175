package com.tencent.android.pad.paranoid.utils;

public class Placeholder
{

}
