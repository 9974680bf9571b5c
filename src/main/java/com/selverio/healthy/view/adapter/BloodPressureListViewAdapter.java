/*
 * Fills each row of a health-reading list for one measurement kind, chosen once by the
 * constructor's type code, and both the text and the arrows depend on that code. getView reuses or
 * inflates a row layout, then writes the source label and a formatted time. It builds a
 * value-plus-unit string that merge styles, and shows up or down arrows from the
 * StandardValueUtils status of the reading. Blood pressure uses both arrow slots; every other kind
 * uses only the left one, and codes outside 0, 1, 2, 4 and 5 show no value text and no arrows.
 */
package com.selverio.healthy.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.StandardValueUtils;

import java.util.List;

public class BloodPressureListViewAdapter extends ALDBaseAdapter<MonitorDataBean> {

    /**
     * Type code fixed at construction and read on every getView call; it selects the value fields,
     * the unit, the status check and the arrow layout.
     */
    private int bgtype;

    //type:0:血压；1：血氧;2:体温;4:体重;5.混合血糖
    public BloodPressureListViewAdapter(Context context, List<MonitorDataBean> mBean, int type) {
        super(context, mBean);
        bgtype = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the state of whatever row it last showed, so every branch below
        // sets both arrow visibilities again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jkjc_layout_bloodpressurelist, parent, false);
        }
        TextView txt_data = ViewHolder.get(convertView, R.id.jkjc_list_data);
        ImageView imageView1 = ViewHolder.get(convertView, R.id.jkjc_list_flag_left);
        ImageView imageView2 = ViewHolder.get(convertView, R.id.jkjc_list_flag_right);


        MonitorDataBean bbean = getItem(position);

        // A source of 1 is labelled as a manual record; any other value, including 0, is labelled
        // as a device measurement.
        setText(convertView, R.id.jkjc_list_srouce, bbean.source == 1 ? "手工记录" : "设备测量");
        // The stored date is parsed as yyyy-MM-dd HH:mm:ss and reshown as month, day and time; an
        // empty date shows four dashes instead.
        String timeStr = TextUtils.isEmpty(bbean.date) ? "----" : DateFormatUtils.formatDateStr(bbean.date, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm");
        if (bgtype == 5) {
            // For mixed blood sugar the meal label is appended with the word for blood sugar
            // removed, so a title of 空腹血糖 adds 空腹 to the time.
            timeStr += !TextUtils.isEmpty(bbean.title) ? bbean.title.replace("血糖", "") : "";
        }
        setText(convertView, R.id.jkjc_list_time, timeStr);
        String data = "";
        String unit = "";
        switch (bgtype) {
            case 1://血氧
                data = bbean.value + " ";
                unit = "%";
                break;
            case 2://体温
                data = bbean.value + " ";
                unit = "℃";
                break;
            case 0:
                // Blood pressure shows systolic over diastolic, for example 120/80 followed by
                // mmhg, with no space before the unit.
                data = bbean.systolic + "/" + bbean.diastolic;
                unit = "mmhg";
                break;
            case 4:
                data = bbean.value + " ";
                unit = "kg";
                break;
            default:
                // Mixed blood sugar (code 5) lands here, so merge sets empty text that the code-5
                // branch below then replaces.
                unit = "";
                break;
        }

        merge(txt_data, data, unit);

        //根据类型判断显示上下的箭头
        if (bgtype == 0) {
            int detailcolor = 0;

            int oldtablecolor = 0;

            String tablest = StandardValueUtils.getDiastolicStatus(mContext, bbean.diastolic);
            String tablest1 = StandardValueUtils.getSystolicStatus(mContext, bbean.systolic);

            if (tablest.equals("high")) {
                oldtablecolor = R.drawable.jkjc_img_up_orange;
            } else if (tablest.equals("low")) {
                oldtablecolor = R.drawable.jkjc_img_down_green;
            }
            if (tablest1.equals("high")) {
                detailcolor = R.drawable.jkjc_img_up_orange;
            } else if (tablest1.equals("low")) {
                detailcolor = R.drawable.jkjc_img_down_green;
            }

            // The left slot carries the systolic arrow and the right slot the diastolic arrow; a
            // status other than high or low leaves the resource at 0 and hides the slot.
            imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
            imageView1.setImageResource(detailcolor);

            imageView2.setVisibility(oldtablecolor == 0 ? View.INVISIBLE : View.VISIBLE);
            imageView2.setImageResource(oldtablecolor);
        } else if (bgtype == 1) {
            int detailcolor = 0;
            String tablest = StandardValueUtils.getOxygenStatus(mContext, bbean.value);

            if (tablest.equals("high")) {
                detailcolor = R.drawable.jkjc_img_up_orange;
            } else if (tablest.equals("low")) {
                detailcolor = R.drawable.jkjc_img_down_green;
            }

            imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
            if (detailcolor > 0)
                imageView1.setImageResource(detailcolor);

            imageView2.setVisibility(View.INVISIBLE);
        } else if (bgtype == 2) {
            int detailcolor = 0;
            String tablest = StandardValueUtils.getTemperatureStatus(mContext, bbean.value);

            if (tablest.equals("high")) {
                detailcolor = R.drawable.jkjc_img_up_orange;
            } else if (tablest.equals("low")) {
                detailcolor = R.drawable.jkjc_img_down_green;
            }

            imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
            if (detailcolor > 0)
                imageView1.setImageResource(detailcolor);

            imageView2.setVisibility(View.INVISIBLE);
        } else if (bgtype == 5) {//混合血糖
            // A null result from isBeforeEat is treated like false, so a title that is not
            // recognised shows the post-meal value.
            Boolean beforEat = StandardValueUtils.isBeforeEat(bbean.title);
            if (beforEat != null && beforEat) {
                // This replaces the merged text with the bare fasting value, without a unit or
                // unit styling.
                txt_data.setText(bbean.fastingXT);
                String tablest = StandardValueUtils.getFastingBloodStatus(mContext, bbean.fastingXT);

                int detailcolor = 0;

                if (tablest.equals("high")) {
                    detailcolor = R.drawable.jkjc_img_up_orange;
                } else if (tablest.equals("low")) {
                    detailcolor = R.drawable.jkjc_img_down_green;
                }

                // Blood sugar uses only the left slot, so the right one is hidden to clear any
                // arrow left by a recycled blood-pressure row.
                imageView2.setVisibility(View.INVISIBLE);

                imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
                imageView1.setImageResource(detailcolor);
            } else {
                txt_data.setText(bbean.postprandialXT);
                String tablest = StandardValueUtils.getPostprandialBloodStatus(mContext, bbean.postprandialXT);

                int detailcolor = 0;

                if (tablest.equals("high")) {
                    detailcolor = R.drawable.jkjc_img_up_orange;
                } else if (tablest.equals("low")) {
                    detailcolor = R.drawable.jkjc_img_down_green;
                }

                imageView2.setVisibility(View.INVISIBLE);

                imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
                imageView1.setImageResource(detailcolor);
            }
        } else if (bgtype == 4) {
            int detailcolor = 0;
            String tablest = StandardValueUtils.getWeightStatus(mContext, bbean.value);

            if (tablest.equals("high")) {
                detailcolor = R.drawable.jkjc_img_up_orange;
            } else if (tablest.equals("low")) {
                detailcolor = R.drawable.jkjc_img_down_green;
            }

            imageView1.setVisibility(detailcolor == 0 ? View.INVISIBLE : View.VISIBLE);
            if (detailcolor > 0)
                imageView1.setImageResource(detailcolor);

            imageView2.setVisibility(View.INVISIBLE);
        } else {
            // Codes with no branch, such as 3, hide both slots so that no stale arrow stays on a
            // reused row.
            imageView1.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Joins the value and its unit into one string and styles only the unit part: hint colour at
     * 80% size. For 120/80 and mmhg the spans cover characters 6 to 10. EXCLUSIVE_INCLUSIVE means
     * text inserted at the end of the unit would also pick up the style. An empty unit gives a
     * zero-length span.
     */
    void merge(TextView textView, String text1, String text2) {
        SpannableString msp = new SpannableString(text1 + text2);
        msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.jkjc_hintTxt)), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(0.8f), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(msp);
    }
}
