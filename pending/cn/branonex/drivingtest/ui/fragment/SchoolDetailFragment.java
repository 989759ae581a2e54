/*
 * Shows one driving school's details as a list. A header at the top carries the school's name,
 * rating, counts, live status, nearest training ground and a horizontal picture strip. Below it
 * come up to three class offers with an expand row, then an adviser and comment header row, then
 * the comments. The School arrives in fragment arguments; onCreateView builds the adapter and
 * header holder before calling bindSchool, which fills both and starts a first comment load.
 * loadComments then pages comments from the API into the adapter, driven by pull-to-refresh for
 * the first page and by the list's load-more callback for later pages.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.SchoolImageAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.LiveItem;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.model.apply.Comment;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.data.ImageType;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.wrap.CommentListWrap;
import cn.branonex.drivingtest.ui.LiveActivity;
import cn.branonex.drivingtest.ui.apply.FieldListActivity;
import cn.branonex.drivingtest.ui.apply.FieldPicsActivity;
import cn.branonex.drivingtest.ui.apply.MapActivity;
import cn.branonex.drivingtest.ui.apply.SchoolCommentListActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDescActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.ImageLoadUtils;
import cn.branonex.drivingtest.utils.ImageUrlUtils;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.NameFormatter;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.logic.ApplyClassItemView;
import cn.branonex.drivingtest.widget.logic.ApplyCommentItemView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校详情
 */
public class SchoolDetailFragment extends Fragment implements FixedSwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use these
     * constants.
     */
    static final String EXTRA_SCHOOL = "school";

    static final String EXTRA_REFER = "extra_refer";
    static final String EXTRA_REFER_INFO = "extra_refer_info";

    public interface UriListener {
        void onUriReceived(Uri uri);
    }

    /**
     * Set from arguments in onCreate and again by bindSchool. The adapter, holders and click
     * handlers read this field, and handlers that need a school skip their navigation while it is
     * null.
     */
    private School school;
    String refer, referInfo;
    View rootView;
    @Bind(R.id.listview)
    LoadMoreListView mListView;

    /**
     * Replaced in onCreateView by the inflater passed in; the adapter inflates its more and header
     * rows through this field.
     */
    LayoutInflater inflater;
    SchoolDetailAdapter adapter;

    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;
    @Bind(R.id.apply_school_online)
    LinearLayout applySchoolOnline;
    @Bind(R.id.apply_school_call)
    LinearLayout applySchoolCall;
    @Bind(R.id.content_view)
    LinearLayout contentView;

    /**
     * Packs the school and both refer strings into the argument Bundle so they come back in
     * onCreate, including after the fragment is recreated.
     */
    public static SchoolDetailFragment newInstance(School school, String refer, String referInfo) {
        SchoolDetailFragment fragment = new SchoolDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SCHOOL, school);
        args.putString(EXTRA_REFER, refer);
        args.putString(EXTRA_REFER_INFO, referInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public SchoolDetailFragment() {
    }

    HeaderHolder headerHolder;
    FooterHolder footerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, school stays null and bindSchool later skips all binding.
        if (getArguments() != null) {
            school = getArguments().getParcelable(EXTRA_SCHOOL);
            refer = getArguments().getString(EXTRA_REFER);
            referInfo = getArguments().getString(EXTRA_REFER_INFO);
        }
        inflater = LayoutInflater.from(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_apply_school_normal, container, false);

        // Must run before any use of mListView, refreshLayout or contentView, which are null until
        // bound.
        ButterKnife.bind(this, rootView);
        contentView.setVisibility(View.VISIBLE);

        // Starts with no classes or comments; bindSchool writes into this adapter, so it must
        // exist before that call.
        adapter = new SchoolDetailAdapter(getActivity(), null, null);

        // The header is inflated without a parent so it can go to addHeaderView. headerHolder must
        // exist before bindSchool, which fills its views.
        View headerView = inflater.inflate(R.layout.layout_apply_school_header, null);
        View footerView = inflater.inflate(R.layout.layout_apply_comment_footer, null);
        headerHolder = new HeaderHolder(headerView);
        footerHolder = new FooterHolder(footerView);

        // Older ListView versions accept header views only before setAdapter, so this order must
        // be kept.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(adapter);

        mListView.setOnLoadMoreListener(this);
        refreshLayout.setEnabled(true);

        // Runs after the holder and adapter exist. It fills the header and sends the first comment
        // request.
        bindSchool(school, getActivity());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches one page of comments for the current school. With refresh it asks for offset 0 and
     * limit 5, and the page replaces the list. Otherwise the offset is the count already held and
     * the limit is 10, and the page is appended; with 5 comments loaded, for example, load-more
     * asks for offset 5, limit 10. Nothing is sent while school is null, and the refresh spinner
     * and load-more state are then left as they are.
     */
    void loadComments(final boolean refresh) {
        if (school != null) {
            ApiClient.addRequest(ApiClient.getSchoolComments(school.getId(), refresh ? 0 : adapter.getComments().size(), refresh ? 5 : 10, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<CommentListWrap>() {
                @Override
                public void onResponse(CommentListWrap commentListWrap) {
                    handleComments(commentListWrap);
                }

                public void handleComments(CommentListWrap commentListWrap) {
                    // The response can arrive after onDestroyView has nulled mListView and
                    // refreshLayout. getView() is null in that case and the result is dropped.
                    if (getView() != null) {
                        // Both indicators are reset before the data checks, so they stop whatever
                        // the page holds.
                        mListView.loadComplete();
                        refreshLayout.setRefreshing(false);
                        if (commentListWrap != null && commentListWrap.getData() != null && commentListWrap.getData().getRows() != null && commentListWrap.getData().getRows().size() > 0) {
                            if (refresh) {
                                adapter.setComments(commentListWrap.getData().getRows());
                            } else {
                                adapter.addComments(commentListWrap.getData().getRows());
                            }

                            adapter.notifyDataSetChanged();
                            // More pages exist while the loaded count is below the server's total.
                            // Example: with a total of 12, refresh loads 5 (5 < 12, more). The
                            // next page adds 7, and 12 < 12 is false, so no more.
                            mListView.setHasMore(adapter.getComments().size() < commentListWrap.getData().getTotal());
                            mListView.setShowNomore(adapter.getComments().size() > 0);
                        } else {
                            // An empty or missing page ends paging. The no-more footer still shows
                            // if earlier comments are in the list.
                            mListView.setShowNomore(adapter.getComments().size() > 0);
                            mListView.setHasMore(false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getView() != null) {
                        mListView.loadComplete();
                        refreshLayout.setRefreshing(false);
                    }
                }
            }), getReqPrefix() + "get school comment");
        }
    }

    /**
     * Stores school, pushes its data into the adapter and header, then reloads comments. It
     * requires the adapter and headerHolder built in onCreateView. getClassList() is read without
     * a null check, so a bound School needs a class list.
     */
    void bindSchool(final School school, final Activity activity) {
        this.school = school;

        if (this.school != null) {
            // class
            final ArrayList<ClassInfo> allClasses = school.getClassList();
            ArrayList<ClassInfo> shownClasses = new ArrayList<>();
            // Only the first three classes are listed at first, and showMore makes the more row
            // offer the rest. With 5 classes, rows 0 to 2 are classes and showMore is true. With 2
            // classes, both show and the more row stays empty.
            adapter.showMore = allClasses.size() > 3;
            for (int i = 0; i<Math.min(3,allClasses.size()); i++) {
                shownClasses.add(allClasses.get(i));
            }
            adapter.setClassList(shownClasses);

            // comment
            adapter.setComments(school.getComment());
            // Comments carried in School show at once. The loadComments(true) call at the end
            // replaces them if it returns a non-empty page.
            adapter.notifyDataSetChanged();

            // head info
            headerHolder.avatar.setVisibility(View.GONE);
            headerHolder.name.setText(school.getName());
            headerHolder.ratingBar.setRating(school.getStars());
            // Enrolment and comment counts show only when positive, so a zero count hides its text
            // instead of printing 0.
            if (school.getEnrolls() > 0) {
                headerHolder.num.setText(String.format("|  累计已报名%s人", school.getEnrolls()));
                headerHolder.num.setVisibility(View.VISIBLE);
            } else {
                headerHolder.num.setVisibility(View.GONE);
            }

            if (school.getComments() > 0) {
                headerHolder.commentsCount.setText(school.getComments() + "评价");
                headerHolder.commentsCount.setVisibility(View.VISIBLE);
            } else {
                headerHolder.commentsCount.setVisibility(View.GONE);
            }

            LiveItem liveItem = school.getLiveInfo();
            if (liveItem != null) {
                // A positive live status counts as live, and the status view is enabled. Any other
                // value shows the offline text with the view disabled. onLiveClick follows the
                // same rule and opens the live screen only for a positive status.
                if (liveItem.getLiveStatus() > 0) {
                    headerHolder.liveStatus.setEnabled(true);
                    headerHolder.liveStatus.setText("直播中");
                } else {
                    headerHolder.liveStatus.setText("离线");
                    headerHolder.liveStatus.setEnabled(false);
                }
                headerHolder.liveNumber.setText(NumberUtils.formatCount(liveItem.getPlayNum()));
                headerHolder.liveContainer.setVisibility(View.VISIBLE);
            } else {
                headerHolder.liveContainer.setVisibility(View.GONE);
            }

            // Position 0 of the strip is the school icon, and pictures of the first training
            // ground follow. The click handler subtracts 1 for this reason.
            final ArrayList<ImageModel> images = new ArrayList<>();
            ImageModel iconImage = new ImageModel();
            iconImage.setUrl(school.getIcon());
            images.add(iconImage);
            if (school.getFields() != null && school.getFields().size() > 0) {
                FieldInfo info = school.getFields().get(0);
                String area = info.getDistrict();
                String place = info.getName();
                headerHolder.placeArea.setText("最近训练场 " + (TextUtils.isEmpty(area) ? "" : area));
                // A distance of zero or less clears the whole name line, place name included.
                if (info.getDistance() <= 0) {
                    headerHolder.placeName.setText(null);
                } else {
                    headerHolder.placeName.setText((TextUtils.isEmpty(place) ? "" : place + " ") + LocationManager.formatDistance(info.getDistance()));
                }
                if (info.getPics() != null) {
                    // At most four ground pictures are shown. The last one shown becomes a MORE
                    // tile when pictures were cut off or the school has other grounds. With 6
                    // pictures and one ground, images holds the icon plus 4 pictures, and position
                    // 4 is MORE. With 3 pictures and one ground, no tile is MORE.
                    int shownPicCount = Math.min(info.getPics().size(), 4);
                    for (int i = 0; i < shownPicCount; i++) {
                        ImageModel image = new ImageModel();
                        image.setUrl(info.getPics().get(i));
                        if (i == shownPicCount - 1 && (shownPicCount < info.getPics().size() || school.getFields().size() > 1)) {
                            image.setType(ImageType.MORE);
                        }
                        images.add(image);
                    }
                }
            }
            // A fresh horizontal layout manager and adapter, built from the images list above,
            // replace any previous ones on each bind.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            headerHolder.rv_horizontal_view.setLayoutManager(layoutManager);
            SchoolImageAdapter imageAdapter = new SchoolImageAdapter(images, getActivity());
            headerHolder.rv_horizontal_view.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new SchoolImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The handler reads the same images list the strip adapter was built from, and
                    // positions outside it are ignored.
                    if (position < images.size()) {
                        ImageModel imageModel = images.get(position);
                        if (imageModel.getType() == ImageType.IMAGE) {
                            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                                    "驾校照片");
                            if (school.getFields() != null && !school.getFields().isEmpty()) {
                                FieldInfo fieldInfo = school.getFields().get(0);
                                // position - 1 turns a strip position into the ground's picture
                                // index. The icon at position 0 is clamped to picture 0.
                                FieldPicsActivity.start(activity, fieldInfo, Math.max(position - 1, 0));
                            }
                        } else if (imageModel.getType() == ImageType.MORE) {
                            if (school.getFields() != null && !school.getFields().isEmpty()) {
                                // The MORE tile opens the list of all grounds when there are
                                // several. With a single ground it opens that ground's pictures at
                                // the tile's index; position 4, for example, opens picture 3.
                                if (school.getFields().size() > 1) {
                                    StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                                            "查看更多-训练场");
                                    FieldListActivity.start(activity, SchoolDetailFragment.this.school.getFields());
                                } else {
                                    StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                                            "查看更多-驾校照片");
                                    FieldInfo fieldInfo = school.getFields().get(0);
                                    FieldPicsActivity.start(activity, fieldInfo, position - 1);
                                }

                            }
                        }
                    }
                }
            });


            // Called last so the fetched page replaces the comments taken from School above.
            loadComments(true);
        }
    }

    /**
     * Request tag prefix. getClass() gives the runtime class, so a subclass gets its own prefix
     * without overriding.
     */
    protected String getReqPrefix() {
        return this.getClass().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; the loadComments callbacks check getView() and do not touch them
        // after this.
        ButterKnife.unbind(this);
    }

    /**
     * Casts the host to SchoolDetailActivity, so this button works only when the fragment is
     * hosted there.
     */
    @OnClick(R.id.apply_school_online)
    void onlineService() {
        ((SchoolDetailActivity) getActivity()).consult(11,false);
        StatisticsUtils.onEvent(JKApplication.getAppContext(), "660_bm_consult_clicks",
                "驾校详情-在线客服");
    }

    /**
     * Takes the same consult path as onlineService, with the other consult arguments and its own
     * statistics label.
     */
    @OnClick(R.id.apply_school_call)
    void onCall() {
        ((SchoolDetailActivity) getActivity()).consult(10,true);
        StatisticsUtils.onEvent(JKApplication.getAppContext(), "660_bm_consult_clicks",
                "驾校详情-电话咨询");
    }

    /**
     * Backs the list rows below the header, laid out by index. Class rows come first, then one
     * more row, one adviser and comment header row, then one row per comment. Example: 3 classes
     * and 2 comments give 7 rows: 0 to 2 classes, 3 more, 4 header, 5 and 6 comments.
     */
    class SchoolDetailAdapter extends BaseAdapter {

        /**
         * Type values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
         * pick recycled views.
         */
        int TYPE_CLASS = 0;
        int TYPE_COMMENT = 1;
        int TYPE_COMMENT_HEADER = 2;
        int TYPE_MORE = 3;

        ArrayList<Comment> comments = new ArrayList<>();
        ArrayList<ClassInfo> classList = new ArrayList<>();
        Context context;
        /**
         * While true, the more row shows an expand control; it is cleared once the full class list
         * is shown.
         */
        boolean showMore;

        public SchoolDetailAdapter(Context context, List<ClassInfo> classList, List<Comment> comments) {
            this.context = context;
            setClassList(classList);
            setComments(comments);
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list leave the rows
         * alone; null empties it.
         */
        public void setClassList(List<ClassInfo> classList) {
            this.classList.clear();
            if (classList != null) {
                this.classList.addAll(classList);
            }
        }

        public void setComments(List<Comment> comments) {
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }

        /**
         * Appends without clearing, for load-more pages; null is ignored.
         */
        public void addComments(List<Comment> comments) {
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }

        /**
         * Returns the adapter's own list, not a copy. loadComments uses its size as the next
         * page's offset.
         */
        public ArrayList<Comment> getComments() {
            return comments;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Picks the type from the row index: class rows below classList.size(), the more row
            // at that index, the header at the next, and comments after.
            return position < classList.size() ? TYPE_CLASS : (position == classList.size() ? TYPE_MORE : (position == classList.size() + 1 ? TYPE_COMMENT_HEADER : TYPE_COMMENT));
        }

        @Override
        public int getCount() {
            return classList.size() + comments.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            // The more and header rows have no backing item and return null. Comment rows shift by
            // the class count plus those two rows; with 3 classes, row 5 is comments.get(0).
            Object item = null;
            if (i < classList.size()) {
                item = classList.get(i);
            }else if(i == classList.size()||i == classList.size()+1){

            } else {
                item = comments.get(i - classList.size() - 2);
            }
            return item;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            View view;
            if (type == TYPE_CLASS) {
                // ListView hands back only a recycled view of the same type, so the cast to the
                // item view class holds.
                if (convertView == null) {
                    view = new ApplyClassItemView(context);
                } else {
                    view = convertView;
                }
                ((ApplyClassItemView) view).setData((ClassInfo) getItem(i));
            }else if(type==TYPE_MORE){
                if(convertView==null){
                    view = createMoreView();
                }else{
                    view = convertView;
                }

                LinearLayout more = (LinearLayout) view;
                // The row is emptied on every call because a recycled view may still hold the more
                // layout, and it is refilled only while showMore is true.
                if(showMore) {
                    more.removeAllViews();
                    more.addView( inflater.inflate(R.layout.lay_more,null));
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent(JKApplication.getAppContext(), "660_bm_index_coop_clicks",
                                    "查看更多班型");
                            ArrayList<ClassInfo> classInfos = school.getClassList();
                            // Expanding swaps the three shown classes for the school's full list.
                            // With showMore then false, the more row renders empty on the next
                            // pass.
                            setClassList(classInfos);
                            notifyDataSetChanged();
                            showMore = false;
                        }
                    });
                }else{
                    more.removeAllViews();
                }


            }else if (type == TYPE_COMMENT) {
                if (convertView == null) {
                    view = new ApplyCommentItemView(context);
                } else {
                    view = convertView;
                }
                ((ApplyCommentItemView) view).setData((Comment) getItem(i));

            } else {
                // The header row is inflated fresh each time and never reuses convertView.
                view = inflater.inflate(R.layout.layout_apply_comment_header, null);
                BdHolder bdHolder = new BdHolder(view);
                // Adviser details show only when school and its Bd data exist. Otherwise the
                // container is hidden and only the comment heading remains.
                if (school != null && school.getBd() != null) {
                    ImageLoadUtils.displayImage(ImageUrlUtils.getSizedUrl(4, school.getBd().getAvatar()), bdHolder.avatar, true, true, R.drawable.avatar_pic2, null);
                    bdHolder.name.setText(NameFormatter.format(school.getBd().getName()));
                    bdHolder.welfare.setVisibility(View.GONE);
                    // The recommendation is hidden for a positive mode and whenever it is empty.
                    // It shows only for mode 0 or less with non-empty text.
                    bdHolder.comment.setVisibility(school.getMode() > 0 ? View.GONE : View.VISIBLE);
                   if(TextUtils.isEmpty(school.getRecommend())) {
                       bdHolder.comment.setVisibility(View.GONE);
                   }
                    bdHolder.comment.setText(school.getRecommend());
                    bdHolder.info.setText(String.format("已成功帮助%s名学员拿到驾照", school.getBd().getEnroll()));

                    bdHolder.tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                                    "学车顾问");
                            // Reads school.getBd() at tap time, so it dials the number of
                            // whichever school is bound then.
                            PhoneUtils.call(context, school.getBd().getTel());

                        }
                    });
                    bdHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the photo viewer only for a non-empty avatar url, passed as a
                            // one-image list.
                            if (school.getBd() != null && !TextUtils.isEmpty(school.getBd().getAvatar())) {
                                ArrayList<ImageModel> avatarImages = new ArrayList<ImageModel>();
                                ImageModel imageModel = new ImageModel();
                                imageModel.setUrl(school.getBd().getAvatar());
                                avatarImages.add(imageModel);
                                ForumShowPhotoActivity.start(context, avatarImages);

                            }
                        }
                    });

                    bdHolder.container.setVisibility(View.VISIBLE);
                } else {
                    bdHolder.container.setVisibility(View.GONE);
                }


                // The heading shows only when comments are in the list, but its count is
                // school.getComments(), the school's total, not the number of rows loaded.
                bdHolder.commentHeader.setVisibility(comments.size() > 0 ? View.VISIBLE : View.GONE);
                bdHolder.commentHeader.setText("学员评价(" + school.getComments() + ")");
            }

            return view;
        }

        /**
         * The more row's root must be a LinearLayout, because getView casts it to add or remove
         * the more content.
         */
        View createMoreView() {
            return inflater.inflate(R.layout.lay_linear_layout,null);
        }
    }

    /**
     * Holder for the adviser and comment header row; getView binds a new one to each freshly
     * inflated row.
     */
    class BdHolder {
        @Bind(R.id.bd_avatar)
        ImageView avatar;
        @Bind(R.id.bd_name)
        TextView name;
        @Bind(R.id.bd_info)
        TextView info;
        @Bind(R.id.bd_tel)
        View tel;
        @Bind(R.id.bd_container)
        View container;
        @Bind(R.id.apply_comment_header_container)
        TextView commentHeader;

        @Bind(R.id.ll_all_welfare)
        View welfare;
        @Bind(R.id.tv_comment)
        TextView comment;


        public BdHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Only records a statistics event.
         */
        @OnClick(R.id.ll_all_welfare)
        public void onWelfareClick() {
            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                    "互联网特色");

        }
    }

    /**
     * Holder for the list's top header; bound once in onCreateView and filled by bindSchool.
     */
    class HeaderHolder {
        @Bind(R.id.apply_school_avatar)
        ImageView avatar;
        @Bind(R.id.apply_school_name)
        TextView name;
        @Bind(R.id.apply_school_rating)
        RatingBar ratingBar;
        @Bind(R.id.apply_school_num)
        TextView num;
        @Bind(R.id.apply_school_comments_count)
        TextView commentsCount;
        @Bind(R.id.apply_school_place_area)
        TextView placeArea;
        @Bind(R.id.apply_school_place_name)
        TextView placeName;

        @Bind(R.id.rv_horizontal_view)
        RecyclerView rv_horizontal_view;

        @Bind(R.id.apply_school_live_status)
        TextView liveStatus;
        @Bind(R.id.apply_school_live_number)
        TextView liveNumber;
        @Bind(R.id.apply_school_live_container)
        LinearLayout liveContainer;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.apply_school_header_container)
        public void onSchoolClick() {
            // The statistics event is logged even when there is no school to open.
            if (school != null) {
                SchoolDescActivity.start(getActivity(), school);
            }
            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                    "头部");
        }

        @OnClick(R.id.apply_school_live)
        public void onLiveClick() {
            // Opens the live screen only for a positive live status, the same rule bindSchool uses
            // for the status text. The tap is logged either way.
            if (school != null && school.getLiveInfo() != null && school.getLiveInfo().getLiveStatus() > 0) {
                LiveActivity.start(getActivity(), school.getLiveInfo());
            }

            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                    "直播");
        }

        @OnClick(R.id.apply_school_place_container)
        public void onPlaceClick() {
            // Several grounds open the ground list and a single ground opens its map. With none,
            // only the tap is logged.
            if (school != null && school.getFields() != null && !school.getFields().isEmpty()) {
                if (school.getFields().size() > 1) {
                    FieldListActivity.start(getActivity(), school.getFields());
                } else {
                    FieldInfo fieldInfo = school.getFields().get(0);
                    MapActivity.start(getActivity(), fieldInfo);
                }
            }
            StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                    "训练场");
        }
    }

    /**
     * Holder for the comment footer view built in onCreateView.
     */
    class FooterHolder {
        @Bind(R.id.apply_comment_item_other)
        View otherContainer;
        @Bind(R.id.apply_comment_item_other_num)
        TextView otherNum;

        public FooterHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.apply_comment_item_other)
        void onLoadMoreClick() {
            // Opens the full comment list by school id. Unlike the header handlers, the event is
            // logged only when a school exists.
            if (school != null) {
                SchoolCommentListActivity.start(getActivity(), school.getId());
                StatisticsUtils.onEvent(JKApplication.getAppContext(), "600_bm_school_clicks",
                        "更多评价");
            }
        }
    }

    /**
     * Load-more callback from the list: requests the next page at an offset equal to the current
     * count and appends it.
     */
    @Override
    public void onLoadMore() {
        loadComments(false);
    }


    /**
     * Pull-to-refresh refetches the first page of 5 and replaces the comments.
     */
    @Override
    public void onRefresh() {
        loadComments(true);
    }
}
