package com.minobex.models.webresponses;

/**
 * Reply of the streaming cloud to stopping a live stream; only its HTTP code is used.
 */
public class WowzaStopResponse {

}
