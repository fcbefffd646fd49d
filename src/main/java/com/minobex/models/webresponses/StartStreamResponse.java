package com.minobex.models.webresponses;

/**
 * Reply to starting a live battle stream.
 */
public class StartStreamResponse {

    String message;

    public String getMessage() {
        return message;
    }
}
