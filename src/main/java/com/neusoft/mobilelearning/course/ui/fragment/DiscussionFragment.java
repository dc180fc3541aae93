/*
 * Shows a course's discussion list and lets the user post new messages or replies to it.
 * onCreateView injects the views, then initData loads the first batch from the CourseBean's
 * DiscussionListBean on a background thread and posts the result through the Handler to
 * showDiscussionView. A long-press on a row stores that row's id, name and text in fields and
 * opens a dialog with three options: copy the text, prefill a mention, or make the row the reply
 * target. The send button runs RunSendDiscussion on the application's thread service.
 * RunSendDiscussion saves a new DiscussionBean carrying replyDiscussionId and redraws the list
 * with what save returns.
 */
package com.neusoft.mobilelearning.course.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionListBean;
import com.neusoft.mobilelearning.course.ui.adapter.DiscussionAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;
import java.util.UUID;

/**
 * 讨论列表界面
 */
@SuppressLint({"NewApi", "HandlerLeak", "ValidFragment"})
public class DiscussionFragment extends Fragment {

    /**
     * 讨论列表数据对象
     */
    private DiscussionListBean discussionListBean;

    /**
     * contentView
     */
    private View discussionView;

    /**
     * 讨论列表
     */
    @ViewInject(R.id.discussion_fragment_listview)
    private ListView discussionListView;

    /**
     * 讨论列表adapter
     */
    private DiscussionAdapter discussionAdapter;

    /**
     * 进度条
     */
    private CustomProgressDialog progressDialog;

    /**
     * handler
     */
    private Handler handler = new Handler();

    // Course whose discussions are loaded and posted to; set only by the constructor and read from
    // worker threads for the list bean and for the course id of new posts.
    private CourseBean courseBean;

    /**
     * 点击的讨论ID
     */
    private String discussionId;

    /**
     * 点击的讨论用户名
     */
    private String userName;

    /**
     * 点击的讨论消息内容
     */
    private String copyContent;

    /**
     * 该用户回复的谁的讨论内容ID
     */
    private String replyDiscussionId;

    // Long-press menu dialog, kept in a field so each option's click handler can dismiss it; every
    // long-press replaces it with a new one.
    private AlertDialog myDialog = null;

    /**
     * 没有数据
     */
    @ViewInject(R.id.discussion_fragment_nodata)
    private TextView noDataTextView;

    /**
     * 自己回复某人
     */
    @ViewInject(R.id.discussion_fragment_relpy_text)
    private TextView replyTextView;

    /**
     * 自己回复某人id
     */
    @ViewInject(R.id.discussion_fragment_relpy_id)
    private TextView replyIdTextView;

    /**
     * 自己回复内容
     */
    @ViewInject(R.id.discussion_fragment_relpy_edittext)
    private EditText replyEditText;

    /**
     * 自己回复发送按钮
     */
    @ViewInject(R.id.discussion_fragment_send_btn)
    private Button sendBtn;

    public DiscussionFragment(Context context, CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    // Switches between the empty-state text and the list. A null or empty list shows only
    // noDataTextView and does not touch the adapter. Any other list makes the list visible and
    // hands the adapter the new rows. Callers reach this through handler.post because it changes
    // views.
    private void showDiscussionView(List<DiscussionBean> discussionList) {
        if (discussionList == null || discussionList.size() == 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            discussionListView.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            discussionListView.setVisibility(View.VISIBLE);
            discussionAdapter.updateAdapter(discussionList);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        discussionView = inflater.inflate(R.layout.discussion_fragment,
                container, false);
        // Fills the @ViewInject fields from the inflated layout; this must come before initData
        // and onClickListener, which use discussionListView, sendBtn and the other injected views.
        ViewUtils.inject(this, discussionView);
        initData();
        onClickListener();
        return discussionView;
    }

    // Shows a non-cancelable progress dialog, attaches an adapter with no rows yet, and fetches
    // the discussions off the UI thread; the dialog is closed on both the success and failure
    // paths.
    private void initData() {
        progressDialog = Utils.getProgressDialog(getActivity(), "正在获取讨论列表...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The adapter starts with null data so the list has an adapter before any rows arrive;
        // showDiscussionView and RunSendDiscussion later feed it through updateAdapter.
        discussionAdapter = new DiscussionAdapter(getActivity(), null);
        discussionListView.setAdapter(discussionAdapter);
        // A plain Thread is used for the first load, while sending goes through the application's
        // thread service.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Either call may throw BaseException, which is caught below. Only one next()
                    // call is made here, and its result is what is first displayed.
                    discussionListBean = courseBean.getDiscussionListBean();
                    final List<DiscussionBean> discussionList = discussionListBean
                            .next();
                    // View changes go through the Handler, which is bound to the looper of the
                    // thread that constructed the fragment, so dismissing the dialog and updating
                    // views happen there.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The null and isShowing checks avoid dismissing a dialog that is
                            // already closed.
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showDiscussionView(discussionList);
                        }
                    });
                } catch (BaseException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Uses the application context instead of getActivity(), so building
                            // the toast does not depend on the fragment still being attached.
                            Toast.makeText(OnLineLearningApplication
                                    .getInstance().getApplicationContext(),
                                    "获取讨论列表失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    // Both listener fields are initialized when the fragment object is constructed, so they
    // already exist when this wiring runs.
    private void onClickListener() {
        discussionListView
                .setOnItemLongClickListener(discussionListviewOnItemLongClickListener);
        sendBtn.setOnClickListener(sendOnClickListener);
    }

    private View.OnClickListener sendOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Whitespace-only input counts as empty and is rejected before any dialog or
            // background work starts.
            if ("".equals(replyEditText.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您发送的内容不能为空!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Puts a new dialog into the shared progressDialog field; RunSendDiscussion's UI
                // callback dismisses whatever dialog the field holds when it runs.
                progressDialog = Utils.getProgressDialog(getActivity(),
                        "正在发送消息，请等待...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // RunSendDiscussion reads replyEditText and replyDiscussionId when it runs, not
                // when the button is pressed.
                OnLineLearningApplication.getThreadService().execute(
                        new Thread(new RunSendDiscussion()));
            }
        }
    };

    /**
     * 长按讨论列表
     */
    private AdapterView.OnItemLongClickListener discussionListviewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The row's id, name and text are taken from the item view's TextViews, not from
            // adapter data, so they are exactly what the adapter displayed.
            TextView signature_text = (TextView) view
                    .findViewById(R.id.discussion_list_item_signature);
            TextView name_text = (TextView) view
                    .findViewById(R.id.discussion_list_item_name);
            TextView id_text = (TextView) view
                    .findViewById(R.id.discussion_list_item_id);
            // These three fields are shared with the dialog handlers below, and each later
            // long-press overwrites them.
            copyContent = signature_text.getText().toString();
            userName = name_text.getText().toString();
            discussionId = id_text.getText().toString();
            Log.i("长按 discussionId is ",
                    discussionId == null ? "null" : discussionId);
            // The dialog is shown first, and its window content is then replaced by the custom
            // layout whose copy, mention and reply options are wired below.
            myDialog = new AlertDialog.Builder(getActivity()).create();
            myDialog.show();
            myDialog.getWindow().setContentView(R.layout.discussion_dialog);
            myDialog.getWindow()
                    .findViewById(R.id.discussion_dialog_copy)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copy clears discussionId and the reply target, and hides the reply
                            // label.
                            discussionId = null;
                            replyDiscussionId = null;
                            myDialog.dismiss();
                            replyTextView.setVisibility(View.GONE);
                            ClipboardManager copy = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(copyContent);
                        }
                    });
            myDialog.getWindow()
                    .findViewById(R.id.discussion_dialog_athe)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The mention option prefills "@name:" and clears
                            // replyDiscussionId.
                            replyDiscussionId = null;
                            myDialog.dismiss();
                            replyTextView.setVisibility(View.GONE);
                            replyEditText.setText("@" + userName + ":");
                            replyEditText.setFocusable(true);
                            replyEditText.setFocusableInTouchMode(true);
                            replyEditText.requestFocus();
                            // Moves the cursor to the end of the prefilled text. For a user named
                            // Tom the box reads "@Tom:" with the cursor after the colon, so typing
                            // continues the message.
                            CharSequence replytext = replyEditText.getText();
                            if (replytext instanceof Spannable) {
                                Spannable spanText = (Spannable) replytext;
                                Selection.setSelection(spanText,
                                        replytext.length());
                            }
                        }
                    });
            myDialog.getWindow()
                    .findViewById(R.id.discussion_dialog_reply)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Makes the pressed row the reply target. replyDiscussionId takes its
                            // id, which RunSendDiscussion saves as the reply id, and the label
                            // shows whose message is being answered.
                            myDialog.dismiss();
                            replyTextView.setVisibility(View.VISIBLE);
                            replyTextView.setText("回复\"" + userName + "\"");
                            // Clears the input, so any text typed before choosing reply is
                            // dropped.
                            replyEditText.setText("");
                            replyDiscussionId = discussionId;
                            replyEditText.setFocusable(true);
                            replyEditText.setFocusableInTouchMode(true);
                            replyEditText.requestFocus();
                            CharSequence replytext = replyEditText.getText();
                            if (replytext instanceof Spannable) {
                                Spannable spanText = (Spannable) replytext;
                                Selection.setSelection(spanText,
                                        replytext.length());
                            }
                        }
                    });
            // Returning false reports the long-press as not consumed by this listener.
            return false;
        }
    };

    // Builds and saves one new discussion entry off the UI thread, then refreshes the list on the
    // Handler's thread with the list that save returns.
    private class RunSendDiscussion implements Runnable {

        @Override
        public void run() {
            // discId starts as null, so each send gets a fresh random UUID string as its id.
            String discId = null;
            if (discId == null) {
                UUID uuid = UUID.randomUUID();
                discId = uuid.toString();
            }
            // 讨论内容
            String discussionContent = replyEditText.getText()
                    .toString().trim();
            // The content was read trimmed just above, from this worker thread; the send button
            // has already rejected blank input.
            DiscussionBean discussionBean = CourseFactory.getDiscussionBean();
            discussionBean.setCourseId(courseBean.getCourseId());
            discussionBean.setDiscId(discId);
            // Null for a plain post or after copy or mention; the pressed row's id after the reply
            // option was chosen.
            discussionBean.setReplyDiscId(replyDiscussionId);
            discussionBean.setContent(discussionContent);
            // save returns the discussion list to display after the post, which is used for both
            // the view switch and the adapter below.
            final List<DiscussionBean> newDiscussionList = discussionBean.save();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null or empty result shows the empty-state text instead of the list.
                    showDiscussionView(newDiscussionList);
                    // Clears the reply state, so the next send is a plain post unless reply is
                    // chosen again.
                    replyDiscussionId = null;
                    replyEditText.setText("");
                    replyTextView.setVisibility(View.GONE);
                    // Logs how many entries save returned, or "0" when it returned null.
                    Log.i(DiscussionFragment.class.getName(),
                            newDiscussionList == null ? "0" : ""
                                    + newDiscussionList.size());
                    // Hands the adapter the returned list directly as well, so the adapter also
                    // receives a null or empty result that showDiscussionView does not pass on.
                    discussionAdapter.updateAdapter(newDiscussionList);
                }
            });
        }
    }
}
