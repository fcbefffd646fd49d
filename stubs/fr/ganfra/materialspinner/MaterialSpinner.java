package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.minobex.R;

/**
 * Stand-in for the material spinner widget: a Spinner whose adapter gets a hint row in front, so
 * position 0 is the hint (app:ms_hint, "no choice yet") and the adapter's items follow from 1.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private String hint = "";

    public MaterialSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.spinnerStyle);
    }

    /**
     * Only app:ms_hint is read here; unlike the library's MaterialSpinner, this stub draws no
     * floating label, underline or error text.
     */
    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        String text = a.getString(R.styleable.MaterialSpinner_ms_hint);
        a.recycle();
        if (text != null) hint = text;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : items.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(parent, android.R.layout.simple_spinner_item);
            return items.getView(position - 1, isHint(convertView) ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(parent, android.R.layout.simple_spinner_dropdown_item);
            return items.getDropDownView(position - 1, isHint(convertView) ? null : convertView, parent);
        }

        private boolean isHint(View view) {
            return view != null && view.getTag() == this;
        }

        private View hintView(ViewGroup parent, int layout) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setText(hint);
            view.setTextColor(Color.GRAY);
            view.setTag(this);
            return view;
        }
    }
}
