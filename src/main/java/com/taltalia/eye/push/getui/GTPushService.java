/*
 * Empty subclass of the Getui PushService that inherits all of its behaviour unchanged.
 */
package com.taltalia.eye.push.getui;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

}
