/*
 * Shows an alert on the given activity when run, and does nothing if the activity is finishing. A
 * non-empty title hands off to AdprofitWebAlertDialog.showAlert. Otherwise a native AlertDialog is
 * built from the body with one or two buttons, and its impression and clicks are reported through
 * MyHelpers.sendAdprofitEvent, each tagged with the alert code.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.StringUtil;
import jp.co.ixvomex.ad.util.MyHelpers;

class ShowAlertRunnable implements Runnable
{
    final Activity activity;
    final String body;
    final int code;
    final String negative;
    final String positive;
    final String title;
    final String url;

    public void run()
    {
        if (activity.isFinishing())
        {
            return;
        }
        // The title must be non-null. When it is non-empty, the body, url and button labels are
        // not used.
        if (title.length() > 0)
        {
            AdprofitWebAlertDialog.showAlert(activity, title, code, null);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage(body);
        // Two buttons appear only when url and both labels are present; any other mix falls
        // through to a single button.
        if (url != null && positive != null && negative != null)
        {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int which)
                {
                    // The code is turned into text, so code 7 reports "7", and "0" marks the
                    // positive button. The url then opens through an ACTION_VIEW intent.
                    MyHelpers.sendAdprofitEvent("Alert", "Click", StringUtil.newBuilderFrom("").append(code).toString(), "0", positive);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int which)
                {
                    // The negative button reports "1" and opens nothing.
                    MyHelpers.sendAdprofitEvent("Alert", "Click", StringUtil.newBuilderFrom("").append(code).toString(), "1", negative);
                }
            });
        } else
        {
            // The single button takes positive if it is set, else negative.
            final String label;
            if (positive != null)
            {
                label = positive;
            } else
            {
                label = negative;
            }
            builder.setPositiveButton(label, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int which)
                {
                    // This button reports "1" when its label came from negative, even though it
                    // sits in the positive slot.
                    MyHelpers.sendAdprofitEvent("Alert", "Click", StringUtil.newBuilderFrom("").append(code).toString(), positive != null ? "0" : "1", label);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // The impression is reported once the dialog is actually shown, with null for the button
        // index and label.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialoginterface)
            {
                MyHelpers.sendAdprofitEvent("Alert", "Imp", StringUtil.newBuilderFrom("").append(code).toString(), null, null);
            }
        });
        dialog.show();
    }

    ShowAlertRunnable(Adprofit adprofit, Activity activity, String title, int code, String body, String url, String positive, String negative)
    {
        this.activity = activity;
        this.title = title;
        this.code = code;
        this.body = body;
        this.url = url;
        this.positive = positive;
        this.negative = negative;
    }
}
