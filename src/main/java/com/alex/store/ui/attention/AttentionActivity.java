/*
 * Shows the user's followed items in four collapsible sections, each a grid fed by its own list of
 * strings, and lets the user remove one item. Fetching and deleting both go through the inherited
 * processThread call with a MessageParameter. Its activityType, 0 for fetch and 1 for delete,
 * selects both the query string built in prepareURL and the branch run in parseResponseData. Login
 * state is re-read each time as whether the "user"/"name" preference is empty: logged-out users
 * get a prompt panel that leads to LoginActivity, and logged-in users get the grid panel. Section
 * numbers and list numbers differ, so section 2 shows list3, section 3 shows list4 and section 4
 * shows list2. Section 3 is bound to its real list only from mScrollToBottom and to an empty list
 * everywhere else.
 */
package com.alex.store.ui.attention;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.GridviewListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.ui.find.OtherFindActivity;
import com.alex.store.ui.guide.GuideActivity2;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.ScreenUtil;
import com.alex.store.util.SharedPreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own click listener, so a single onClick switch on the view id serves every
 * header, prompt panel and background view that initView registers.
 */
public class AttentionActivity extends TemplateActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in onCreate and used for preferences, intents, screen size and
     * adapter construction.
     */
    private Context context;
    /**
     * Each adapter receives the activity and its section number. adapter1, adapter2 and adapter4
     * are created in initView, while adapter3 is only ever created later and is replaced
     * repeatedly.
     */
    private GridviewListAdapter adapter1, adapter2, adapter3, adapter4;
    /**
     * rllyPic views are section headers that open the category screen; their heights are set to
     * 3/8 of the screen width. rllyYuanPic views toggle that section's panel open or closed.
     */
    private RelativeLayout rllyPic1, rllyPic2, rllyPic3, rllyPic4, rllyYuanPic1, rllyYuanPic2, rllyYuanPic3, rllyYuanPic4;
    /**
     * lily panels hold the grids shown to logged-in users, and rllyNoLogin panels hold the login
     * prompt shown to logged-out users; both are indexed by section number.
     */
    private RelativeLayout lily1, lily2, lily3, lily4, rllyNoLogin1, rllyNoLogin2, rllyNoLogin3, rllyNoLogin4;
    private ImageView ivArrows1, ivArrows2, ivArrows3, ivArrows4;
    private GridView gridview1, gridview2, gridview3, gridview4;
    /**
     * Pending delete state written by deleteAttention and read later by prepareURL and the delete
     * branch of parseResponseData, so it always describes only the most recent delete request.
     */
    private int position, categoryCode;
    private String deleteContent;
    /**
     * Created together with the activity on the main thread; it queues mScrollToBottom behind the
     * current click.
     */
    private final Handler mHandler = new Handler();
    /**
     * list1 to list4 are filled by label in parseResponseData and cleared by getAttention. The
     * same list objects are passed to the adapters, so in-place changes show once the adapter is
     * notified or rebuilt.
     */
    private List<String> list1 = new ArrayList<String>();
    private List<String> list2 = new ArrayList<String>();
    private List<String> list3 = new ArrayList<String>();
    private List<String> list4 = new ArrayList<String>();
    /**
     * Holds the most recent request; getAttention and deleteAttention each replace it.
     */
    private MessageParameter mp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        context = this;
        // initView has to come after setContentView, because every findViewById call in it looks
        // up views in the inflated layout.
        initView();
    }

    /*
    *   获取关注列表
    * */
    private void getAttention() {
        // The lists are emptied before every fetch; without this, each onResume would append the
        // same entries again when the reply is parsed.
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        mp = new MessageParameter();
        // activityType 0 makes prepareURL build the t=11 query and makes parseResponseData run the
        // list-filling branch; AttentionParser handles the reply.
        mp.activityType = 0;
        processThread(mp, new AttentionParser(), context);
    }

    /*
    *   删除关注
    * */
    public void deleteAttention(int position, int categoryCode, String deleteContent) {
        // The arguments are stored in fields because the request is built and answered in other
        // methods: prepareURL reads deleteContent, and the success branch reads position and
        // categoryCode.
        this.position = position;
        this.categoryCode = categoryCode;
        this.deleteContent = deleteContent;
        mp = new MessageParameter();
        // activityType 1 selects the t=10 query and the removal branch; CodeParser handles the
        // reply.
        mp.activityType = 1;
        processThread(mp, new CodeParser(), context);
    }

    private void initView() {
        rllyPic1 = (RelativeLayout) findViewById(R.id.rllyPic1);
        rllyPic2 = (RelativeLayout) findViewById(R.id.rllyPic2);
        rllyPic3 = (RelativeLayout) findViewById(R.id.rllyPic3);
        rllyPic4 = (RelativeLayout) findViewById(R.id.rllyPic4);
        rllyYuanPic1 = (RelativeLayout) findViewById(R.id.rllyYuanPic1);
        rllyYuanPic2 = (RelativeLayout) findViewById(R.id.rllyYuanPic2);
        rllyYuanPic3 = (RelativeLayout) findViewById(R.id.rllyYuanPic3);
        rllyYuanPic4 = (RelativeLayout) findViewById(R.id.rllyYuanPic4);
        ivArrows1 = (ImageView) findViewById(R.id.ivArrows1);
        ivArrows2 = (ImageView) findViewById(R.id.ivArrows2);
        ivArrows3 = (ImageView) findViewById(R.id.ivArrows3);
        ivArrows4 = (ImageView) findViewById(R.id.ivArrows4);
        gridview1 = (GridView) findViewById(R.id.gridview1);
        // Adapter numbers are section numbers: gridview1 shows list1, gridview4 shows list2 and
        // gridview2 shows list3. gridview3 gets its adapter only in onResume, ViewLogin and
        // mScrollToBottom.
        adapter1 = new GridviewListAdapter(context, list1, AttentionActivity.this, 1);
        gridview1.setAdapter(adapter1);
        gridview4 = (GridView) findViewById(R.id.gridview4);
        adapter4 = new GridviewListAdapter(context, list2, AttentionActivity.this, 4);
        gridview4.setAdapter(adapter4);
        gridview2 = (GridView) findViewById(R.id.gridview2);
        adapter2 = new GridviewListAdapter(context, list3, AttentionActivity.this, 2);
        gridview2.setAdapter(adapter2);
        gridview3 = (GridView) findViewById(R.id.gridview3);
        // Each header becomes 3/8 of the screen width tall; for example, a width of 1080 px gives
        // 1080 * 3 / 8 = 405 px.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        ScreenUtil.setHeightNumber(rllyPic1, screenWidth * 3 / 8);
        ScreenUtil.setHeightNumber(rllyPic2, screenWidth * 3 / 8);
        ScreenUtil.setHeightNumber(rllyPic3, screenWidth * 3 / 8);
        ScreenUtil.setHeightNumber(rllyPic4, screenWidth * 3 / 8);
        rllyNoLogin1 = (RelativeLayout) findViewById(R.id.rllyNoLogin1);
        rllyNoLogin2 = (RelativeLayout) findViewById(R.id.rllyNoLogin2);
        rllyNoLogin3 = (RelativeLayout) findViewById(R.id.rllyNoLogin3);
        rllyNoLogin4 = (RelativeLayout) findViewById(R.id.rllyNoLogin4);
        lily1 = (RelativeLayout) findViewById(R.id.lily1);
        lily2 = (RelativeLayout) findViewById(R.id.lily2);
        lily3 = (RelativeLayout) findViewById(R.id.lily3);
        lily4 = (RelativeLayout) findViewById(R.id.lily4);
        // All twelve section views and the lilybg background send their clicks to onClick.
        rllyPic1.setOnClickListener(this);
        rllyPic2.setOnClickListener(this);
        rllyPic3.setOnClickListener(this);
        rllyPic4.setOnClickListener(this);
        rllyYuanPic1.setOnClickListener(this);
        rllyYuanPic2.setOnClickListener(this);
        rllyYuanPic3.setOnClickListener(this);
        rllyYuanPic4.setOnClickListener(this);
        rllyNoLogin1.setOnClickListener(this);
        rllyNoLogin2.setOnClickListener(this);
        rllyNoLogin3.setOnClickListener(this);
        rllyNoLogin4.setOnClickListener(this);
        findViewById(R.id.lilybg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lilybg:
                // A tap on the background only hides the lilyTiShi1 view and does nothing else.
                findViewById(R.id.lilyTiShi1).setVisibility(View.GONE);
                break;
            case R.id.rllyPic1:
                // A header opens OtherFindActivity with action "FindActivity" and the section's
                // label as "type". parseResponseData uses the same label to route entries into
                // that section's list.
                intent.setClass(context, OtherFindActivity.class);
                intent.setAction("FindActivity");
                intent.putExtra("type", "星发现");
                startActivity(intent);
                break;
            case R.id.rllyYuanPic1:
                // An empty name means logged out, so the prompt panel toggles; otherwise the grid
                // panel toggles. The same check is repeated for every section.
                if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
                    setNoLoginView(1);
                } else {
                    setLoginView(1);
                }
                break;
            case R.id.rllyPic4:
                intent.setClass(context, OtherFindActivity.class);
                intent.setAction("FindActivity");
                intent.putExtra("type", "轻奢活");
                startActivity(intent);
                break;
            case R.id.rllyYuanPic4:
                if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
                    setNoLoginView(4);
                } else {
                    setLoginView(4);
                }
                break;
            case R.id.rllyPic2:
                intent.setClass(context, OtherFindActivity.class);
                intent.setAction("FindActivity");
                intent.putExtra("type", "教你美");
                startActivity(intent);
                break;
            case R.id.rllyYuanPic2:
                if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
                    setNoLoginView(2);
                } else {
                    setLoginView(2);
                }
                break;
            case R.id.rllyPic3:
                intent.setClass(context, OtherFindActivity.class);
                intent.setAction("FindActivity");
                intent.putExtra("type", "优推荐");
                startActivity(intent);
                break;
            case R.id.rllyYuanPic3:
                if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
                    setNoLoginView(3);
                } else {
                    setLoginView(3);
                }
                // Only section 3 posts mScrollToBottom. Because it is queued, it runs after this
                // click has changed the panel visibility, and it binds list4 every time, including
                // after a close or while logged out.
                mHandler.post(mScrollToBottom);
                break;
            case R.id.rllyNoLogin1:
            case R.id.rllyNoLogin2:
            case R.id.rllyNoLogin3:
            case R.id.rllyNoLogin4:
                // All four prompt panels open LoginActivity with request code 1. On return
                // onResume runs, and it fetches the list if the name preference is now set.
                intent.setClass(context, LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setView(View view1, View view2, TextView textView, ImageView imageView) {
        if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {        //  未登录
            view2.setVisibility(View.GONE);
            if (view1.getVisibility() == View.GONE) {
                view1.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.ic_attention_up);
            } else {
                view1.setVisibility(View.GONE);
                imageView.setBackgroundResource(R.drawable.ic_attention_down);
            }
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            view1.setVisibility(View.GONE);
            if (view2.getVisibility() == View.GONE) {
                view2.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.ic_attention_up);
            } else {
                view2.setVisibility(View.GONE);
                imageView.setBackgroundResource(R.drawable.ic_attention_down);
            }
        }
    }

    /**
     * 内容高度超出滚动区域时滚到最底部，并显示优推荐列表
     */
    private Runnable mScrollToBottom = new Runnable() {
        @Override
        public void run() {
            // Content height minus viewport height is how far the scroll view can travel; for
            // example 2000 - 1200 = 800 scrolls to y = 800. When the content fits (off <= 0)
            // nothing scrolls.
            int off = findViewById(R.id.lily).getMeasuredHeight() - findViewById(R.id.sv).getHeight();
            if (off > 0) {
                findViewById(R.id.sv).scrollTo(0, off);
            }

            // Section 3 gets the real list4 adapter here, whether or not it scrolled; onResume
            // and ViewLogin otherwise bind it to an empty list.
            adapter3 = new GridviewListAdapter(context, list4, AttentionActivity.this, 3);
            gridview3.setAdapter(adapter3);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts with all eight panels collapsed and all four arrows
        // pointing down, whatever state was left before.
        rllyNoLogin1.setVisibility(View.GONE);
        rllyNoLogin2.setVisibility(View.GONE);
        rllyNoLogin3.setVisibility(View.GONE);
        rllyNoLogin4.setVisibility(View.GONE);
        lily1.setVisibility(View.GONE);
        lily2.setVisibility(View.GONE);
        lily3.setVisibility(View.GONE);
        lily4.setVisibility(View.GONE);
        ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
        ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
        ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
        ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        // Logged-out users send no request, and their lists are not cleared here.
        if (!SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
            getAttention();
        }
        // Section 3 is reset to an empty grid on each resume; list4 appears only once section 3 is
        // opened and mScrollToBottom binds it.
        adapter3 = new GridviewListAdapter(context, new ArrayList<String>(), AttentionActivity.this, 3);
        gridview3.setAdapter(adapter3);
    }

    @Override
    protected void parseResponseData(MessageParameter mp) throws JSONException {
        // activityType 0 is the fetch reply, which fills the lists; activityType 1 is the delete
        // reply.
        if (mp.activityType == 0) {
            String messageInfo = mp.messageInfo.toString();
            // The reply is a "|"-separated list of entries, each a category label and a value
            // joined by its first "0". For example "星发现0abc|轻奢活0x0y" adds "abc" to list1 and "x0y"
            // to list2. Entries without a "0" or with an unknown label are dropped.
            String[] array = messageInfo.split("\\|");
            System.out.println(mp.messageInfo.toString());
            for (String entry : array) {
                if (entry.contains("0")) {
                    String[] parts = entry.split("0", 2);
                    if (parts[0].equals("星发现")) {
                        list1.add(parts[1]);
                    } else if (parts[0].equals("轻奢活")) {
                        list2.add(parts[1]);
                    } else if (parts[0].equals("教你美")) {
                        list3.add(parts[1]);
                    } else if (parts[0].equals("优推荐")) {
                        list4.add(parts[1]);
                    }
                }
            }
            // For each list, an empty result shows its "no attention" text, while a non-empty one
            // hides the text, shows the grid and may open the guide. The text ids follow section
            // numbers, so list2 uses tvNoAttention4 and list4 uses tvNoAttention3.
            if (list1.size() == 0) {
                findViewById(R.id.tvNoAttention1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvNoAttention1).setVisibility(View.GONE);
                gridview1.setVisibility(View.VISIBLE);
                // GuideActivity2 starts only while the "number"/"number" preference is empty.
                // Writing "1" right after means at most one of the four checks in a pass starts
                // it, and later fetches skip it.
                if (SharedPreferenceUtil.getSharedPreferences(context, "number", "number").equals("")) {
                    startActivity(new Intent(context, GuideActivity2.class));
                    SharedPreferenceUtil.setSharedPreferences(context, "number", "number", "1");
                }
            }
            if (list2.size() == 0) {
                findViewById(R.id.tvNoAttention4).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvNoAttention4).setVisibility(View.GONE);
                gridview4.setVisibility(View.VISIBLE);
                if (SharedPreferenceUtil.getSharedPreferences(context, "number", "number").equals("")) {
                    startActivity(new Intent(context, GuideActivity2.class));
                    SharedPreferenceUtil.setSharedPreferences(context, "number", "number", "1");
                }
            }
            if (list3.size() == 0) {
                findViewById(R.id.tvNoAttention2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvNoAttention2).setVisibility(View.GONE);
                gridview2.setVisibility(View.VISIBLE);
                if (SharedPreferenceUtil.getSharedPreferences(context, "number", "number").equals("")) {
                    startActivity(new Intent(context, GuideActivity2.class));
                    SharedPreferenceUtil.setSharedPreferences(context, "number", "number", "1");
                }
            }
            // The list4 branch does not touch gridview3's visibility or adapter; section 3
            // receives list4 only through mScrollToBottom.
            if (list4.size() == 0) {
                findViewById(R.id.tvNoAttention3).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvNoAttention3).setVisibility(View.GONE);
                if (SharedPreferenceUtil.getSharedPreferences(context, "number", "number").equals("")) {
                    startActivity(new Intent(context, GuideActivity2.class));
                    SharedPreferenceUtil.setSharedPreferences(context, "number", "number", "1");
                }
            }
            // adapter3 is left out here because section 3's adapter is rebuilt on each binding
            // rather than notified.
            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
            adapter4.notifyDataSetChanged();
        } else if (mp.activityType == 1) {
            // A delete counts as done only when the reply text is exactly "0". Any other reply
            // leaves the lists and grids unchanged.
            if (mp.messageInfo.toString().equals("0")) {
                // categoryCode is the section number passed to the adapter, not the list number: 1
                // uses list1, 4 uses list2, 2 uses list3, 3 uses list4.
                if (categoryCode == 1) {
                    // remove(int) removes by index, so position must be a valid index into this
                    // section's list or IndexOutOfBoundsException is thrown. For example, position
                    // 1 on [a, b, c] leaves [a, c].
                    list1.remove(position);
                    // After a removal, a new adapter is built and set on the grid rather than the
                    // old one being notified; the other three sections below do the same.
                    adapter1 = new GridviewListAdapter(context, list1, AttentionActivity.this, 1);
                    gridview1.setAdapter(adapter1);
                    // When the last item is removed the grid stays visible, and only the "no
                    // attention" text is switched on.
                    if (list1.size() == 0) {
                        findViewById(R.id.tvNoAttention1).setVisibility(View.VISIBLE);
                    }
                } else if (categoryCode == 4) {
                    list2.remove(position);
                    adapter4 = new GridviewListAdapter(context, list2, AttentionActivity.this, 4);
                    gridview4.setAdapter(adapter4);
                    if (list2.size() == 0) {
                        findViewById(R.id.tvNoAttention4).setVisibility(View.VISIBLE);
                    }
                } else if (categoryCode == 2) {
                    list3.remove(position);
                    adapter2 = new GridviewListAdapter(context, list3, AttentionActivity.this, 2);
                    gridview2.setAdapter(adapter2);
                    if (list3.size() == 0) {
                        findViewById(R.id.tvNoAttention2).setVisibility(View.VISIBLE);
                    }
                } else if (categoryCode == 3) {
                    list4.remove(position);
                    adapter3 = new GridviewListAdapter(context, list4, AttentionActivity.this, 3);
                    gridview3.setAdapter(adapter3);
                    if (list4.size() == 0) {
                        findViewById(R.id.tvNoAttention3).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected String prepareURL(MessageParameter mp) throws Exception {
        // Any activityType other than 0 or 1 returns null.
        String url = null;
        if (mp.activityType == 0) {
            // Only the query string is built; the user's stored "id" preference is appended
            // unencoded.
            url = "?t=11&id=" + SharedPreferenceUtil.getSharedPreferences(context, "user", "id");
        } else if (mp.activityType == 1) {
            // deleteContent is prefixed with "|" and URL-encoded as UTF-8, so "abc" is sent as
            // content=%7Cabc. type is always 1 and id is appended unencoded.
            url = "?t=10&content=" + URLEncoder.encode("|" + deleteContent, "utf-8") + "&id=" + SharedPreferenceUtil.getSharedPreferences(context, "user", "id") + "&type=1";
        }
        return url;
    }

    class OnItemListenerGridView1 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(context, OtherFindActivity.class);
            intent.putExtra("type", "新发现" + list1.get(position - 1));
            intent.setAction("AttentionActivity");
            startActivity(intent);
        }
    }

    /**
     * Maps a section number to its prompt panel and arrow; a number outside 1 to 4 does nothing.
     */
    private void setNoLoginView(int number) {
        if (number == 1) {
            ViewNoLogin(rllyNoLogin1, ivArrows1);
        } else if (number == 2) {
            ViewNoLogin(rllyNoLogin2, ivArrows2);
        } else if (number == 3) {
            ViewNoLogin(rllyNoLogin3, ivArrows3);
        } else if (number == 4) {
            ViewNoLogin(rllyNoLogin4, ivArrows4);
        }
    }

    /**
     * Maps a section number to its grid panel and arrow; a number outside 1 to 4 does nothing.
     */
    private void setLoginView(int number) {
        if (number == 1) {
            ViewLogin(lily1, ivArrows1);
        } else if (number == 2) {
            ViewLogin(lily2, ivArrows2);
        } else if (number == 3) {
            ViewLogin(lily3, ivArrows3);
        } else if (number == 4) {
            ViewLogin(lily4, ivArrows4);
        }
    }

    /**
     * Works as an accordion: it flips the given prompt panel and its arrow, then closes the other
     * three prompt panels and points their arrows down, so at most one prompt panel is open.
     */
    private void ViewNoLogin(View view, View image) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            image.setBackgroundResource(R.drawable.ic_attention_up);
        } else {
            view.setVisibility(View.GONE);
            image.setBackgroundResource(R.drawable.ic_attention_down);
        }
        // The panels are matched by reference identity against the four fields, so only those
        // exact views trigger the closing of the others.
        if (view == rllyNoLogin1) {
            rllyNoLogin2.setVisibility(View.GONE);
            rllyNoLogin3.setVisibility(View.GONE);
            rllyNoLogin4.setVisibility(View.GONE);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == rllyNoLogin2) {
            rllyNoLogin1.setVisibility(View.GONE);
            rllyNoLogin3.setVisibility(View.GONE);
            rllyNoLogin4.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == rllyNoLogin3) {
            rllyNoLogin1.setVisibility(View.GONE);
            rllyNoLogin2.setVisibility(View.GONE);
            rllyNoLogin4.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == rllyNoLogin4) {
            rllyNoLogin1.setVisibility(View.GONE);
            rllyNoLogin2.setVisibility(View.GONE);
            rllyNoLogin3.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
        }
    }

    /**
     * Works like ViewNoLogin but for the logged-in grid panels; its closing path also clears
     * section 3's grid.
     */
    private void ViewLogin(View view, View image) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            image.setBackgroundResource(R.drawable.ic_attention_up);
        } else {
            // Collapsing any logged-in panel also empties section 3's grid, so list4 is shown
            // again only when opening section 3 binds it.
            adapter3 = new GridviewListAdapter(context, new ArrayList<String>(), AttentionActivity.this, 3);
            gridview3.setAdapter(adapter3);
            view.setVisibility(View.GONE);
            image.setBackgroundResource(R.drawable.ic_attention_down);
        }
        // Every other grid panel is closed and its arrow set down, so at most one logged-in panel
        // stays open at a time.
        if (view == lily1) {
            lily2.setVisibility(View.GONE);
            lily3.setVisibility(View.GONE);
            lily4.setVisibility(View.GONE);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == lily2) {
            lily1.setVisibility(View.GONE);
            lily3.setVisibility(View.GONE);
            lily4.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == lily3) {
            lily1.setVisibility(View.GONE);
            lily2.setVisibility(View.GONE);
            lily4.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows4.setBackgroundResource(R.drawable.ic_attention_down);
        } else if (view == lily4) {
            lily1.setVisibility(View.GONE);
            lily2.setVisibility(View.GONE);
            lily3.setVisibility(View.GONE);
            ivArrows1.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows2.setBackgroundResource(R.drawable.ic_attention_down);
            ivArrows3.setBackgroundResource(R.drawable.ic_attention_down);
        }
    }
}
