package com.minobex.ui.fragment.videoHistory.adapter;

import android.content.Context;

import com.minobex.models.ResponsesModel;

import java.util.List;

/**
 * Adapter for the on-the-rise responses of a challenge: the third of the response lists, with the
 * same rows as NewestVideoAdapter.
 */
public class OnTheRiseAdapter extends NewestVideoAdapter {

    public OnTheRiseAdapter(Context context, List<ResponsesModel> list) {
        super(context, list);
    }
}
