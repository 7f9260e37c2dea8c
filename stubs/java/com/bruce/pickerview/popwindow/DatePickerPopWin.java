// Small stand-in for the PickerView library's DatePickerPopWin, written for this project from its
// callers (only what they use; own code, not the library's source).
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom popup with a year wheel and cancel/confirm buttons. Confirm hands the chosen year back,
 * with the month and day of the preset date, to the listener.
 */
public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        /**
         * @param month 1 to 12
         * @param dateDesc the date as yyyy-MM-dd
         */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final NumberPicker yearPicker;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText(builder.textCancel);
        cancel.setTextColor(Color.parseColor("#999999"));
        cancel.setPadding(padding, padding, padding, padding);
        TextView confirm = new TextView(context);
        confirm.setText(builder.textConfirm);
        confirm.setTextColor(Color.parseColor("#333333"));
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setGravity(Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(builder.maxYear);
        yearPicker.setValue(Math.max(builder.minYear, Math.min(builder.chosenYear, builder.maxYear)));
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        content.addView(yearPicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            int year = yearPicker.getValue();
            if (builder.listener != null) {
                // The month and day handed back are always the preset ones from dateChose (or 1
                // and 1 without it), where the library passes those chosen on its own month and
                // day wheels.
                builder.listener.onDatePickCompleted(year, builder.chosenMonth, builder.chosenDay,
                        String.format(Locale.US, "%d-%02d-%02d", year, builder.chosenMonth, builder.chosenDay));
            }
            dismiss();
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Shows the picker at the bottom of the activity's window. */
    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "确定";
        private String textCancel = "取消";
        private int minYear = 1900;
        private int maxYear = 2100;
        private int chosenYear = Calendar.getInstance().get(Calendar.YEAR);
        private int chosenMonth = 1;
        private int chosenDay = 1;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * Whether month and day wheels are shown beside the year; this stand-in has the year
         * wheel only.
         */
        public Builder showDayMonthYear(boolean showDayMonthYear) {
            // In the library, true only sets the wheels in day-month-year order; this stub throws
            // instead.
            if (showDayMonthYear) {
                throw new UnsupportedOperationException("only the year wheel is stood in for");
            }
            return this;
        }

        /** The preset date, as yyyy-MM-dd. */
        public Builder dateChose(String date) {
            String[] parts = date.split("-");
            chosenYear = Integer.parseInt(parts[0].trim());
            chosenMonth = Integer.parseInt(parts[1].trim());
            chosenDay = Integer.parseInt(parts[2].trim());
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
