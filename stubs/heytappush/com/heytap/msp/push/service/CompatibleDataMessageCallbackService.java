/*
 * Stand-in for Heytap (OPPO) push's CompatibleDataMessageCallbackService, the service for older
 * OPPO push versions; it takes messages as DataMessageCallbackService does.
 */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
