/*
 * Stand-in for the outside app-exchange ad SDK's data source; there is no ad server here, so it holds no ads.
 */
package com.umeng.xp.controller;

public class ExchangeDataService {
}
