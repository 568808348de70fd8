/*
 * Runs the main calculator screen: a standard and a scientific keypad share one ViewPager above a
 * single DisplayLayout, and expressions go to the presenter for calculation, conversion and
 * history. A key press from either keypad first goes through playKeySound. It then clears,
 * deletes, evaluates through presenter.calculate, or inserts text through handleKeyInput. The
 * presenter answers through showResult, showExpression and showHistory. The expectingResult flag
 * carries state from "=" to the next key, and the presenter is attached at the end of initData and
 * detached in onDestroy.
 */
package com.cytedex.elementcalculators.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.adapter.HistoryAdapter;
import com.cytedex.elementcalculators.adapter.ViewPagerAdapter;
import com.cytedex.elementcalculators.base.BaseMvpActivity;
import com.cytedex.elementcalculators.bean.HistoryItem;
import com.cytedex.elementcalculators.contract.CalculatorContract.CalculatorView;
import com.cytedex.elementcalculators.presenter.CalculationPresenter;
import com.cytedex.elementcalculators.listener.KeyClickListener;
import com.cytedex.elementcalculators.model.CalculationModelImpl;
import com.cytedex.elementcalculators.uiview.DisplayLayout;
import com.cytedex.elementcalculators.uiview.ScienceLayout;
import com.cytedex.elementcalculators.uiview.StandardLayout;
import com.cytedex.elementcalculators.utils.AnimUtils;
import com.cytedex.elementcalculators.utils.ExpressionChecker;
import com.cytedex.elementcalculators.utils.SoundPlayer;
import com.cytedex.elementcalculators.utils.SpHelper;
import com.cytedex.elementcalculators.utils.ToastUtils;
import com.dotools.umlibrary.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 计算器的主Activity，显示标准计算和科学计算的界面
 *
 */
public class MainActivity extends BaseMvpActivity<CalculationPresenter, CalculationModelImpl> implements CalculatorView {

    //顶部布局
    private LinearLayout topLayout;
    // 显示标准计算和科学计算界面的滑动容器
    private ViewPager viewPager;
    //标准计算布局界面
    private StandardLayout standardLayout;
    /**
     * Scientific keypad page; it is inflated without a parent in initView and reaches the
     * ViewPager through pageViews.
     */
    private ScienceLayout scienceLayout;
    /**
     * Shared display with an editable expression line and a TextView for the previous expression;
     * both keypads and every presenter callback write to it.
     */
    private DisplayLayout displayLayout;

    /**
     * Last list passed to showHistory; the history item click indexes into this field, so
     * positions match the list most recently handed to the adapter.
     */
    private List<HistoryItem> historyList;
    //显示历史计算的界面
    private View historyView;
    private RecyclerView historyRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private HistoryAdapter historyAdapter;
    //LCDFont字体
    private Typeface typeface;
    /**
     * Created in initData only when the sound preference is on at that moment.
     */
    private SoundPlayer soundPlayer;

    /**
     * Raw getX/getY pixel values shared by both touch listeners; each gesture sets both points on
     * down and the move point on move.
     */
    private float downX, downY;//点击手指时的横纵坐标
    private float moveX, moveY;//手指移动时的横纵坐标

    //显示标准和科学计算界面的view数组
    private ArrayList<View> pageViews = new ArrayList<>();

    /**
     * The header image belongs to the standard page and the mode button to the scientific page;
     * updateTabs swaps their visibility.
     */
    private ImageView headImg;
    private Button standardBtn, scienceBtn, modelBtn;
    /**
     * Panel that slides in when a conversion is requested and is dismissed by a downward swipe.
     */
    private RelativeLayout slidImgLayout;

    /**
     * Set by "=" and cleared by the next input key (and by c/del on the standard keypad);
     * handleKeyInput uses it to tell whether the display holds a fresh result.
     */
    private boolean expectingResult = false;
    /**
     * Becomes true on the first back press and is never reset, so after that confirmExit decides
     * only by the time window.
     */
    private boolean exitPending = false;

    /**
     * System.currentTimeMillis value of the last back press that showed the exit toast; -1 means
     * none yet.
     */
    private long lastBackPressTime = -1;

    @Override
    protected void initView() {
        //初始化控件
        standardBtn = findViewById(R.id.standard_btn);
        scienceBtn = findViewById(R.id.science_btn);
        modelBtn = findViewById(R.id.model_btn);
        headImg = findViewById(R.id.headImg);
        slidImgLayout = findViewById(R.id.slidImgLayout);
        // The copy, conversion, history and about buttons are needed only to attach listeners, so
        // they stay local variables.
        Button copyBtn = findViewById(R.id.copy_btn);
        Button conversionBtn = findViewById(R.id.conversion_btn);
        Button historyBtn = findViewById(R.id.history_btn);
        Button aboutBtn = findViewById(R.id.about_btn);
        viewPager = findViewById(R.id.viewPager);

        topLayout = findViewById(R.id.topLayout);
        displayLayout = findViewById(R.id.displayLayout);
        //利用LayoutInflater加载标准和科学布局界面
        standardLayout = (StandardLayout) LayoutInflater.from(this).inflate(R.layout.standard_layout, null);
        scienceLayout = (ScienceLayout) LayoutInflater.from(this).inflate(R.layout.science_layout, null);
        //将标准和科学的布局添加到viewpager对应的数组里
        pageViews.add(standardLayout);
        pageViews.add(scienceLayout);
        //历史显示界面
        historyView = findViewById(R.id.history_view);
        //角度和弧度按钮点击事件
        modelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(getApplicationContext(),"rad_deg");
                playKeySound("");
                // The stored value defaults to true, meaning angle mode; a click flips it, so from
                // angle the label becomes radian and false is saved, and the next click restores
                // true.
                boolean model = (boolean) SpHelper.get(MainActivity.this.getApplicationContext(), "calculation_model", true);
                if (model) {
                    modelBtn.setText(getResources().getText(R.string.radian));
                    SpHelper.put(MainActivity.this.getApplicationContext(), "calculation_model", false);
                } else {
                    modelBtn.setText(getResources().getText(R.string.angle));
                    SpHelper.put(MainActivity.this.getApplicationContext(), "calculation_model", true);
                }
            }
        });
        //复制按钮点击事件
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(getApplicationContext(),"copy");
                playKeySound("");
                // Only the editable line is copied, not the TextView above it; an empty line shows
                // a no-result toast instead.
                String str = displayLayout.getEditTextStr();
                //如果计算结果不为空，则将计算结果存储到剪贴板
                if (!str.equals("")) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(str);
                    ToastUtils.show(getResources().getString(R.string.replicatedy));
                } else {
                    ToastUtils.show(getResources().getString(R.string.no_rsult));
                }
            }
        });
        //转换按钮点击事件
        conversionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = displayLayout.getEditTextStr();
                //如果计算结果不为空，则进行转换
                if (!str.equals("")) {
                    // 动画出现
                    slidImgLayout.setAnimation(AnimUtils.showSlideAnimation());
                    slidImgLayout.setVisibility(View.VISIBLE);
                    //获取语言类型
                    Locale locale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = LocaleList.getDefault().get(0);
                    } else {
                        locale = Locale.getDefault();
                    }
                    //进行转换
                    presenter.convert(str, locale.getCountry(), getApplicationContext());
                    EventReporter.onEvent(getApplicationContext(),"capital");
                    playKeySound("");
                } else {
                    ToastUtils.show(getResources().getString(R.string.no_num));
                }
            }
        });
        //历史按钮点击事件
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果历史界面为gone，则加载历史
                if (historyView.getVisibility() == View.GONE) {
                    EventReporter.onEvent(getApplicationContext(),"history");
                    playKeySound("");
                    presenter.loadHistory();
                }
            }
        });
        standardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playKeySound("");
                // When the page actually changes, the listener added in initData calls updateTabs
                // to restyle the tabs.
                viewPager.setCurrentItem(0);
            }
        });
        scienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playKeySound("");
                viewPager.setCurrentItem(1);
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playKeySound("");
                startActivity(new Intent(MainActivity.this,AboutActivity.class));
            }
        });

        // On the standard keypad, "c" and "del" also reset expectingResult, so a digit typed next
        // is appended. "=" sends the whole editable line to presenter.calculate and marks the
        // display as awaiting a result.
        standardLayout.setKeyClickListener(new KeyClickListener() {
            @Override
            public void onKeyClick(final String keyLabel) {
                playKeySound(keyLabel);
                switch (keyLabel) {
                    case "c": //清除
                        expectingResult = false;
                        displayLayout.clearAll();
                        break;
                    case "del": //删除
                        expectingResult = false;
                        displayLayout.deleteAtCursor();
                        break;
                    case "="://等于按钮
                        // 获取当前EditText中的字符串
                        expectingResult = true;
                        String expression = displayLayout.getEditTextStr();
                        presenter.calculate(expression);
                        break;
                    default: //输入按钮
                        handleKeyInput(keyLabel);
                        break;
                }
            }
        });
        // Same dispatch as the standard keypad, except that "c" and "del" leave expectingResult as
        // it is; if "=" came before them, the next digit still takes the clear-first branch of
        // handleKeyInput.
        scienceLayout.setKeyClickListener(new KeyClickListener() {
            @Override
            public void onKeyClick(final String keyLabel) {
                playKeySound(keyLabel);
                switch (keyLabel) {
                    case "c": //清除
                        displayLayout.clearAll();
                        break;
                    case "del": //删除
                        displayLayout.deleteAtCursor();
                        break;
                    case "="://等于按钮
                        // 获取当前EditText中的字符串
                        expectingResult = true;
                        String expression = displayLayout.getEditTextStr();
                        presenter.calculate(expression);
                        break;
                    default: //输入按钮
                        handleKeyInput(keyLabel);
                        break;
                }
            }
        });

        // Dismiss gesture for the conversion panel: the finger must end more than 25 px below
        // where it went down. The editable line is then replaced with the TextView text and the
        // panel hides. For example, down at y=100 and last move at y=140 gives 40 > 25 and
        // dismisses, while upward or short swipes are ignored.
        slidImgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //手指按下时的横纵坐标设置
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Resetting the move point to the down point makes a tap with no
                        // ACTION_MOVE count as zero distance, instead of reusing the previous
                        // gesture's coordinates.
                        moveX = downX;
                        moveY = downY;
                        break;
                    //手指移动的动作设置
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((moveY - downY) > 0 && Math.abs(moveY - downY) > 25) {
                            if (slidImgLayout.getVisibility() == View.VISIBLE) {
                                displayLayout.clearEditText();
                                displayLayout.insertText(displayLayout.getTextViewStr());
                                //绑定动画和设置可见性
                                slidImgLayout.setAnimation(AnimUtils.hideSlideAnimation());
                                slidImgLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, including ACTION_DOWN, keeps the later MOVE and UP events
                // of the same gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Loads the LCD font used by the display and the history list, and binds both keypads'
     * buttons. It syncs the mode label with the stored preference and reports the sound and
     * vibration settings as events. It then sets up the pager and attaches the presenter last,
     * after every view it may update is in place.
     */
    @Override
    protected void initData() {
        //设置字体
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/lcdm2n.ttf");
        //设置Context和字体
        displayLayout.setup(this, typeface);
        //初始化标准布局界面的键盘按键
        standardLayout.bindButtons();
        EventReporter.onEvent(getApplicationContext(),"simple_show");
        //初始化科学计算布局界面的键盘按键
        scienceLayout.bindButtons();
        //判断当前是哪种计算模型
        boolean model = (boolean) SpHelper.get(getApplicationContext(), "calculation_model", true);
        // True means angle mode, the same default the mode button's click handler reads.
        if (model) {
            modelBtn.setText(getResources().getText(R.string.angle));
        } else {
            modelBtn.setText(getResources().getText(R.string.radian));
        }
        //加载音效
        boolean sound = (boolean) SpHelper.get(getApplicationContext(), "calculation_sound", true);
        // Both branches report the sound setting as a "voice" event with switch open/off; only the
        // open branch creates the player.
        if (sound) {
            soundPlayer = new SoundPlayer(getApplicationContext());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("switch", "open");
            EventReporter.onEventMap(getApplicationContext(),"voice",hashMap);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("switch", "off");
            EventReporter.onEventMap(getApplicationContext(),"voice",hashMap);
        }
        //是否开启振动
        boolean shock = (boolean) SpHelper.get(getApplicationContext(), "calculation_shock", false);
        if (shock) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("switch", "open");
            EventReporter.onEventMap(getApplicationContext(),"vibration",hashMap);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("switch", "off");
            EventReporter.onEventMap(getApplicationContext(),"vibration",hashMap);
        }
        //初始化ViewPager的适配器
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        // The adapter takes pageViews, so page indexes follow the order in which initView added
        // the keypads.
        viewPager.setAdapter(adapter);
        //添加PageChangeLinstener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header, mode button and tab colours in step with swipes as well as
                // with tab clicks.
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        presenter.attachView(this);
    }

    /**
     * Inserts a keypad label at the cursor. Right after "=", a label that
     * ExpressionChecker.isNumber accepts first clears the line, while any other label is appended
     * to the result. With result 12 shown, "+" gives 12+ but "5" gives 5. Either way the flag is
     * cleared, so only the first key after "=" is treated specially.
     */
    private void handleKeyInput(String key) {
        boolean isNumber = ExpressionChecker.isNumber(key);
        // 如果是上一次是等号必须，清除掉之前的内容，从新输入
        if (expectingResult) {
            if (isNumber) {
                // 清除掉原来的内容
                displayLayout.clearEditText();
            }
            displayLayout.insertText(key);
            expectingResult = false;
        } else {
            displayLayout.insertText(key);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Event-reporter session tracking is paired across onResume and onPause.
        EventReporter.onResume(MainActivity.this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onPause(MainActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView at the end of initData.
        presenter.detachView();
    }

    @Override
    public void showResult(String text) {
        // Posting to the UI thread lets the presenter call this from any thread. The current line
        // is moved to the TextView before the line is replaced, so the evaluated expression ends
        // up above its result, e.g. "3+4" above "7".
        runOnUiThread(new Runnable() {
            public void run() {
                // 持久化到textview中,显示当前所有的面板字体信息
                displayLayout.setTextView(displayLayout.getEditTextStr());
                displayLayout.clearEditText();
                displayLayout.insertText(text);
            }
        });
    }

    @Override
    public void showExpression(String expression) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Only the upper TextView changes; the editable line is left untouched.
                displayLayout.setTextView(expression);
            }
        });
    }

    @Override
    public void showHistory(boolean loaded, List<HistoryItem> list) {
        // A null list is ignored. With loaded false the panel is animated in; with loaded true its
        // visibility stays as it is and only the list is refreshed. Both paths store the list in
        // historyList and scroll to its last item.
        if (list != null) {
            historyList = list;
            // 显示历史界面
            if(!loaded) {
                historyView.setAnimation(AnimUtils.showHistoryAnimation());
                historyView.setVisibility(View.VISIBLE);
            }
            //第一次加载Adapter数据
            if (historyRecyclerView == null) {
                historyRecyclerView = historyView.findViewById(R.id.history_recyclerView);
                LinearLayout bottomLayout = historyView.findViewById(R.id.history_bottom);
                //初始化RecyclerView的适配器
                layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                historyRecyclerView.setLayoutManager(layoutManager);
                //添加分割线
                historyRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                historyAdapter = new HistoryAdapter(historyList, new HistoryAdapter.HistoryItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Picking an entry replaces the editable line with that entry's result and
                        // closes the panel; position indexes historyList, the list last passed in.
                        String str = historyList.get(position).getResult();//点击对应的计算结果
                        displayLayout.clearEditText();
                        displayLayout.insertText(str);
                        historyView.setVisibility(View.GONE);
                        //绑定动画和设置可见性
                        historyView.setAnimation(AnimUtils.hideHistoryAnimation());
                    }
                }, typeface);
                //设置Adapter
                historyRecyclerView.setAdapter(historyAdapter);
                Button clearHistoryBtn = historyView.findViewById(R.id.clear_history);
                //清除历史按钮点击事件
                clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playKeySound("");
                        // Clearing goes through the presenter; the list shown here changes only
                        // when showHistory is called again.
                        presenter.clearHistory();
                    }
                });
                //返回按钮点击事件
                Button historyBackBtn = historyView.findViewById(R.id.history_back);
                historyBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playKeySound("");
                        historyView.setVisibility(View.GONE);
                        historyView.setAnimation(AnimUtils.hideHistoryAnimation());
                    }
                });
                //设置历史界面的底部触摸事件
                bottomLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                moveX = downX;
                                moveY = downY;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                moveX = event.getX();
                                moveY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                if ((moveY - downY) < 0 && Math.abs(moveY - downY) > 25) {
                                    historyView.setVisibility(View.GONE);
                                    //绑定动画和设置可见性
                                    historyView.setAnimation(AnimUtils.hideHistoryAnimation());
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                historyRecyclerView.scrollToPosition(historyList.size() - 1);
            } else { //Adapter存在，更新
                // Later calls swap the adapter's list and redraw it all, rather than rebuilding
                // the RecyclerView.
                historyAdapter.setHistoryList(historyList);
                historyAdapter.notifyDataSetChanged();
                historyRecyclerView.scrollToPosition(historyList.size() - 1);
            }
        }
    }

    //更新选项
    private void updateTabs(int position) {
        // Page 0 (standard) shows the header image and hides the mode button; page 1 (scientific)
        // does the reverse, with the slide animations in the opposite direction. The selected
        // tab's text takes the pressed colour. Any other position changes nothing.
        switch (position) {
            case 0:
                EventReporter.onEvent(getApplicationContext(),"simple_show");
                headImg.setVisibility(View.VISIBLE);
                modelBtn.setVisibility(View.GONE);
                headImg.setAnimation(AnimationUtils.makeInAnimation(this, true));
                //绑定动画和设置可见性
                modelBtn.setAnimation(AnimationUtils.makeOutAnimation(this, true));
                standardBtn.setTextColor(getResources().getColor(R.color.tab_text_press));
                scienceBtn.setTextColor(getResources().getColor(R.color.tab_text_normal));
                break;
            case 1:
                EventReporter.onEvent(getApplicationContext(),"science_show");
                modelBtn.setVisibility(View.VISIBLE);
                headImg.setVisibility(View.GONE);
                //绑定动画和设置可见性
                modelBtn.setAnimation(AnimationUtils.makeInAnimation(this, false));
                headImg.setAnimation(AnimationUtils.makeOutAnimation(this, false));
                standardBtn.setTextColor(getResources().getColor(R.color.tab_text_normal));
                scienceBtn.setTextColor(getResources().getColor(R.color.tab_text_press));
                break;
        }
    }

    //播放按键音效和震动
    private void playKeySound(String key) {
        //震动…
        boolean shock = (boolean) SpHelper.get(getApplicationContext(), "calculation_shock", false);

        // Both preferences are read again on every key, so a changed setting is picked up on the
        // next press; each vibration lasts 40 ms.
        if (shock) {
            vibrate(40);
        }

        boolean sound = (boolean) SpHelper.get(getApplicationContext(), "calculation_sound", true);
        if (sound) {
            try {
                // Digits, the dot, the four operators, "=", "del" and "c" each have their own
                // sound. Every other label, including the empty string passed by toolbar buttons,
                // plays "tap". Any exception from the player is caught and printed, so key
                // handling carries on.
                switch (key) {
                    case "0":
                        soundPlayer.play("zero");
                        break;
                    case "1":
                        soundPlayer.play("one");
                        break;
                    case "2":
                        soundPlayer.play("two");
                        break;
                    case "3":
                        soundPlayer.play("three");
                        break;
                    case "4":
                        soundPlayer.play("four");
                        break;
                    case "5":
                        soundPlayer.play("five");
                        break;
                    case "6":
                        soundPlayer.play("six");
                        break;
                    case "7":
                        soundPlayer.play("seven");
                        break;
                    case "8":
                        soundPlayer.play("eight");
                        break;
                    case "9":
                        soundPlayer.play("nine");
                        break;
                    case ".":
                        soundPlayer.play("dot");
                        break;
                    case "+":
                        soundPlayer.play("plus");
                        break;
                    case "-":
                        soundPlayer.play("minus");
                        break;
                    case "×":
                        soundPlayer.play("multi");
                        break;
                    case "÷":
                        soundPlayer.play("div");
                        break;
                    case "=":
                        soundPlayer.play("equal");
                        break;
                    case "del":
                        soundPlayer.play("del");
                        break;
                    case "c":
                        soundPlayer.play("c");
                        break;
                    default:
                        soundPlayer.play("tap");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for the given number of milliseconds through the system Vibrator service.
        vibrator.vibrate(milliseconds);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press reaches confirmExit; when it returns false,
        // super.onKeyDown handles back as usual. Other keys and repeated back events return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return confirmExit() || super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Two-press exit: the first back press shows the exit toast, records the time and consumes the
     * event. A later press within 2000 ms returns false, so onKeyDown lets back through. A later
     * press after more than 2000 ms shows the toast again and restarts the window. Presses at 0 ms
     * and 1500 ms let back through, while presses at 0 ms and 2500 ms show the toast twice.
     */
    private boolean confirmExit() {
        boolean delayExit = exitPending;
        exitPending = true;   // 记录按下返回键标志位，true为按下
        boolean timing = lastBackPressTime != -1 &&
                System.currentTimeMillis() - lastBackPressTime <= 2000;  // 两秒钟内按两次
        // exitPending is always true here, so the test reduces to "first press ever, or last toast
        // more than 2000 ms ago"; otherwise !exitPending yields false.
        if (exitPending && (exitPending != delayExit || !timing)) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.show(getResources().getString(R.string.exit_app));
            return true;
        } else {
            return !exitPending;
        }
    }

}
