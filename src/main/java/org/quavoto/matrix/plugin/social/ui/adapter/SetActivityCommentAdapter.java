/*
 * Binds a list of KtvEvaluation reviews into list rows, one row per element of the public list
 * that getCount and getView both read. getView inflates or recycles a row through ViewHolder, then
 * fills in the avatar, name, clamped rating, spend, three labelled sub-scores from getRating,
 * publish time, up to three photos and the one-line content text. Row clicks and the comment area
 * open NightCommentDetailsFragment with the review as JSON. The support area sends a
 * NightCommentListRequest through the fragment's NightDetailsController. The type field is also
 * passed on to the details fragment.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightDetailsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SetActivityNightFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class SetActivityCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Assigned directly in the constructor and not copied, so the adapter shows whatever this list
     * holds at the moment the list view asks for rows.
     */
    public ArrayList<KtvEvaluation> ktvEvaluations;
    // 2 labels the pop score as taste, anything else as sound
    private int type;
    /**
     * Supplies the controller for support requests; its getController result is cast to
     * NightDetailsController on each click.
     */
    private SetActivityNightFragment nightDetailsFragment;

    public SetActivityCommentAdapter(ArrayList<KtvEvaluation> ktvEvaluations, Context context, int type, SetActivityNightFragment nightDetailsFragment) {
        this.ktvEvaluations = ktvEvaluations;
        this.context = context;
        this.type = type;
        this.nightDetailsFragment = nightDetailsFragment;
    }

    @Override
    public int getCount() {
        return ktvEvaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return ktvEvaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a review only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its child views are looked up once, then the holder is
        // stored as the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_common_comment_item, parent, false);
            holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.avgScore_rb = (RatingBar) convertView.findViewById(R.id.avgScore_rb);
            holder.avgSpend_tv = (TextView) convertView.findViewById(R.id.avgSpend_tv);
            holder.tv_envScore = (TextView) convertView.findViewById(R.id.tv_envScore);
            holder.tv_serverScore = (TextView) convertView.findViewById(R.id.tv_serverScore);
            holder.tv_popScore = (TextView) convertView.findViewById(R.id.tv_popScore);
            holder.createTime_tv = (TextView) convertView.findViewById(R.id.createTime_tv);
            holder.gv_photos = (NoScrollGridView) convertView.findViewById(R.id.gv_photos);
            holder.ll_support = (LinearLayout) convertView.findViewById(R.id.ll_support);
            holder.iv_support = (ImageView) convertView.findViewById(R.id.iv_support);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.iv_best_comment = (ImageView) convertView.findViewById(R.id.iv_best_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view below is set on each call, including both visibility branches, because a
        // recycled row still carries the previous review's state.
        final KtvEvaluation ktvEvaluation = ktvEvaluations.get(position);
        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(ktvEvaluation.getHeadUrl(), 1, holder.photo_iv.getTag()), holder.photo_iv, CacheManager.instance().setImageOptions(2));
        holder.name_tv.setText(ktvEvaluation.getNickName());
        // The score is clamped to 0..5 before conversion, e.g. 7.3 becomes 5.0 and -1 becomes 0.0.
        double avgScore = ktvEvaluation.getAvgScore();
        if (avgScore >= 5) {
            avgScore = 5.0;
        } else if (avgScore <= 0) {
            avgScore = 0.0;
        }
        holder.avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
        holder.avgSpend_tv.setText("￥" + MixHelper.roundingNumToString(ktvEvaluation.getAvgSpend(), 2));
        holder.tv_envScore.setText("环境" + getRating(ktvEvaluation.getEnvScore()));
        if (type == 2) {
            holder.tv_popScore.setText("口感" + getRating(ktvEvaluation.getPopScore()));
        } else {
            holder.tv_popScore.setText("音效" + getRating(ktvEvaluation.getPopScore()));
        }
        holder.tv_serverScore.setText("服务" + getRating(ktvEvaluation.getServerScore()));
        holder.createTime_tv.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(ktvEvaluation.getCreateTime()), AppCommonInfo.getCurrentTime(true)));

        // Handed to each ImageGridViewAdapter; it switches to "other" only when the review's skyId
        // equals the one stored by PrefManager.
        String person = "Person";
        if (ktvEvaluation.getSkyId() == PrefManager.instance().getLastSkyId()) {
            person = "other";
        }
        if (TextUtils.isEmpty(ktvEvaluation.getPhotos())) {
            holder.gv_photos.setVisibility(View.GONE);
        } else {

            holder.gv_photos.setSelector(new ColorDrawable(0));
            holder.gv_photos.setVisibility(View.VISIBLE);
            // Photos arrive as one comma-separated string and only the first three are shown, e.g.
            // "a,b,c,d" yields a, b and c.
            String[] url = ktvEvaluation.getPhotos().split(",");
            if (url.length > 3) {
                String[] newUrl = Arrays.copyOf(url, 3);
                holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, newUrl, 10,ktvEvaluation.getSkyId(),person));
            } else {
                holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, url, 10,ktvEvaluation.getSkyId(),person));
            }
        }
        final int evaluationid = ktvEvaluation.getId();
        // Captured when the row is bound, so a later click uses the laud value as it stood at that
        // bind until the row is redrawn.
        final long laud = ktvEvaluation.getLaud();
        // A positive laud picks the support icon here and opt 2 in the click request below; zero
        // or a negative value picks the other icon and opt 1.
        if (laud > 0) {
            holder.iv_support.setBackgroundResource(R.drawable.support_icon);
        } else {
            holder.iv_support.setBackgroundResource(R.drawable.unsupport_icon);
        }
        if (ktvEvaluation.getHigh() == 1) {
            holder.iv_best_comment.setVisibility(View.VISIBLE);
        } else {
            holder.iv_best_comment.setVisibility(View.GONE);
        }
        // Listeners are reset on every bind because setOnClickListener replaces the old one, which
        // keeps a recycled row from acting on an earlier review.
        holder.ll_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is built only when needLogin returns false.
                if (!CustomManager.needLogin((FragmentActivity)context)) {
                    NightCommentListRequest request = new NightCommentListRequest();
                    request.setSkyId(PrefManager.instance().getLastSkyId());
                    request.getInput().put("evaluationid", evaluationid);
                    if (laud > 0) {
                        request.getInput().put("opt", 2);
                    } else {
                        request.getInput().put("opt", 1);
                    }
                    ((NightDetailsController) nightDetailsFragment.getController()).commentSupport(request);
                }
            }
        });
        // This area and the whole row open the same details fragment, passing the review
        // serialized as JSON under "ktvEvaluation" along with the type flag.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("ktvEvaluation", JSON.toJSONString(ktvEvaluation));
                data.put("type", type);
                ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("ktvEvaluation", JSON.toJSONString(ktvEvaluation));
                data.put("type", type);
                ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);
            }
        });
        // Null or empty content becomes ""; otherwise carriage returns and line feeds become
        // spaces, so "a\nb" shows as "a b" on one line.
        String content = ktvEvaluation.getContent();
        if (content == null || "".equals(content)) {
            content = "";
        } else {
            content = content.replaceAll("\\r", " ").replaceAll("\\n", " ");
        }
        holder.content_tv.setText(content);
        return convertView;
    }

    /**
     * Truncates the score to an int and maps 1 to 5 onto five labels, so 3.9 reads as 3. Any
     * result outside 1 to 5, such as 0, keeps the starting label, which is the same one used for
     * 5.
     */
    private String getRating(double rating) {
        String rat = "非常好";
        if ((int) rating == 1) {
            rat = "很差";
        } else if ((int) rating == 2) {
            rat = "差";
        } else if ((int) rating == 3) {
            rat = "好";
        } else if ((int) rating == 4) {
            rat = "很好";
        } else if ((int) rating == 5) {
            rat = "非常好";
        }
        return rat;
    }

    /**
     * Caches the child views of one inflated row; it is created once per row and reused through
     * the row's tag.
     */
    private static class ViewHolder {
        ImageView photo_iv;
        TextView name_tv;
        RatingBar avgScore_rb;
        TextView avgSpend_tv;

        TextView tv_envScore;

        TextView tv_serverScore;

        TextView tv_popScore;
        TextView createTime_tv;
        NoScrollGridView gv_photos;
        LinearLayout ll_support;
        ImageView iv_support;
        TextView content_tv;
        LinearLayout ll_comment;
        ImageView iv_best_comment;
    }
}
