/*
 * Builds a fixed list of eight share options, each with an id, icon, localized title and a package
 * string, and shows them as icon-and-label cells. onBindViewHolder copies the option's id onto the
 * holder, title-cases the label via capitalizeLabel, applies itemEnabled, and sets each cell's
 * width from computeItemWidth using the screen width and an 80 dp base column. The static helpers
 * take a Context and can be called without an adapter.
 */
package com.rs.bgremove.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;
import com.rs.bgremove.util.ShareOption;

import java.util.ArrayList;

public class ShareIconAdapter extends RecyclerView.Adapter<ShareIconAdapter.ViewHolder> {
    /**
     * Starts true and is applied to every cell's enabled state on each bind.
     */
    private boolean itemEnabled = true;
    private Context mContext;
    /**
     * 80 dp converted to pixels once in the constructor; the base cell width given to
     * computeItemWidth.
     */
    private int columnWidth;

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the ShareOption id of the bound row; it equals the position only because the
         * constructor adds ids 0 to 7 in order.
         */
        private int shareId;

        public AppCompatImageView iconView;

        public TextView labelView;

        public ViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.share_image);
            labelView = view.findViewById(R.id.share_text);
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public int getShareId() {
            return this.shareId;
        }

        public TextView getLabelView() {
            return this.labelView;
        }
    }

    ArrayList<ShareOption> arrayList;

    public ShareIconAdapter(Context mContext) {
        this.mContext = mContext;
        columnWidth = dpToPx(mContext, 80);
        arrayList = new ArrayList<>();
        Resources resources = mContext.getResources();
        // The save and email entries carry an empty package string, unlike the other six.
        arrayList.add(new ShareOption(0, R.drawable.icon_share,
                resources.getString(R.string.results_page_share_other), "other"));
        arrayList.add(new ShareOption(1, R.drawable.icon_sharesave,
                resources.getString(R.string.save), ""));
        arrayList.add(new ShareOption(2, R.drawable.icon_instagram,
                resources.getString(R.string.results_page_share_instagram), "com.instagram.android"));
        arrayList.add(new ShareOption(3, R.drawable.icon_whatsapp,
                resources.getString(R.string.results_page_share_whatsapp), "com.whatsapp"));
        arrayList.add(new ShareOption(4, R.drawable.icon_facebook,
                resources.getString(R.string.results_page_share_facebook), "com.facebook.katana"));
        arrayList.add(new ShareOption(5, R.drawable.icon_messanger,
                resources.getString(R.string.results_page_share_messenger), "com.facebook.orca"));
        arrayList.add(new ShareOption(6, R.drawable.icon_twitter,
                resources.getString(R.string.results_page_share_twitter), "com.twitter.android"));
        arrayList.add(new ShareOption(7, R.drawable.icon_email,
                resources.getString(R.string.results_page_share_email), ""));
    }

    /**
     * The cast truncates, so 33 dp at density 1.5, which is 49.5, gives 49 px.
     */
    public static int dpToPx(Context context, float f) {
        // For example, 80 dp at density 2.0 gives 160 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public ShareIconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_page_grid_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareIconAdapter.ViewHolder holder, int position) {
        ShareOption shareOption = arrayList.get(position);

        holder.setShareId(shareOption.getId());
        holder.iconView.setImageResource(shareOption.getIconResId());
        holder.labelView.setText(shareOption.getTitle());
        // Runs after setText because it reads the text back from the view.
        capitalizeLabel(holder.labelView, mContext);

        holder.itemView.setEnabled(itemEnabled);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Zero dp gives a margin of 0, so the full screen width is shared among cells.
        int padding = dpToPx(mContext, 0);
        layoutParams.width = computeItemWidth(mContext, columnWidth, padding, arrayList == null ? 0 : arrayList.size());
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Integer division runs before adding 0.5, so a 1080 px screen with 160 px items gives 6 + 0.5
     * = 6.5 columns; with 8 items, 8 is not below 6.5, so each cell gets (int)(1080 / 6.5) = 166
     * px, while 5 items would keep 160 px. itemWidth must be non-zero.
     */
    public static int computeItemWidth(Context context, int itemWidth, int margin, int itemCount) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int availableWidth = displayMetrics.widthPixels - margin;
        float columns = availableWidth / itemWidth + 0.5f;
        return itemCount < columns ? itemWidth : (int) (availableWidth / columns);
    }

    /**
     * Upper-cases the first char and lower-cases the rest using the default locale, so "sAVE"
     * becomes "Save"; null or empty text is left as is, and if the substring step throws, the
     * original text is set back.
     */
    public static void capitalizeLabel(TextView textView, Context mContext) {
        if (textView != null && mContext != null && textView.getText() != null) {
            String text = textView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String label = text;
                try {
                    label = text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(label);
            }
        }
    }
}
