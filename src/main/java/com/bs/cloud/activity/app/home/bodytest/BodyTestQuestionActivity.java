/*
 * Runs a paged questionnaire that shows one question at a time, with a radio button per option,
 * and tracks how many questions have a non-zero answer. onCreate binds the views and wires the
 * previous and next buttons, then test() builds the question list and shows the first entry
 * through setData. setData is the single render path: it stores curPos, redraws the progress text,
 * bar and buttons, and rebuilds the options. Choosing an option writes its id into the question's
 * answer and calls setData again, so the counts and the checked state are always recomputed from
 * questionList.
 */
package com.bs.cloud.activity.app.home.bodytest;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.bodytest.OptionVo;
import com.bs.cloud.model.bodytest.QuestionVo;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测试题页面
 */
public class BodyTestQuestionActivity extends BaseActivity {
    /**
     * Stays null until test() assigns it, which is why the navigation listeners check it before
     * use.
     */
    ArrayList<QuestionVo> questionList;
    private TextView tvLeftHint, tvProgess, tvTitle;
    private ProgressBar progressBar;
    private RadioGroup rg;
    private TextView tvPre, tvNext, tvSubmit;
    /**
     * Zero-based index of the question on screen; only setData writes it.
     */
    int curPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test);
        this.findView();

        // Must run after findView, because the listeners are attached to the buttons that initView
        // looks up.
        setListener();
        this.test();
    }

    private void setListener() {
        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionList == null) return;
                // Moves back only from index 1 or higher, so index 0 never goes below the start.
                if (curPos > 0)
                    setData(questionList, curPos - 1);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionList == null) return;
                // Stops at the last index, size minus one, so list.get in setData never goes out
                // of range.
                if (curPos < questionList.size() - 1)
                    setData(questionList, curPos + 1);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void test() {
        String[] strArr = ("(1)您精力充沛吗？（指精神头足，乐于做事）," +
                "(2)您容易疲乏吗？（指体力如何，是否稍微活动一下或做一点家务劳动就感到累）," +
                "(3)您容易气短，呼吸短促，接不上气吗？," +
                "(4)您说话声音低弱无力吗?（指说话没有力气）," +
                "(5)您感到闷闷不乐、情绪低沉吗?（指心情不愉快，情绪低落）," +
                "(6)您容易精神紧张、焦虑不安吗?（指遇事是否心情紧张）," +
                "(7)您因为生活状态改变而感到孤独、失落吗？," +
                "(8)您容易感到害怕或受到惊吓吗?," +
                "(9)您感到身体超重不轻松吗?(感觉身体沉重)\t[BMI指数=体重（kg）/身高2（m）]," +
                "(10)您眼睛干涩吗?," +
                "(11)您手脚发凉吗?（不包含因周围温度低或穿的少导致的手脚发冷）," +
                "(12)您胃脘部、背部或腰膝部怕冷吗？（指上腹部、背部、腰部或膝关节等，有一处或多处怕冷）," +
                "(13)您比一般人耐受不了寒冷吗？（指比别人容易害怕冬天或是夏天的冷空调、电扇等）," +
                "(14)您容易患感冒吗?（指每年感冒的次数）," +
                "(15)您没有感冒时也会鼻塞、流鼻涕吗?," +
                "(16)您有口粘口腻，或睡眠打鼾吗？," +
                "(17)您容易过敏(对药物、食物、气味、花粉或在季节交替、气候变化时)吗?," +
                "(18)您的皮肤容易起荨麻疹吗? (包括风团、风疹块、风疙瘩),"
                + "(19)您的皮肤在不知不觉中会出现青紫瘀斑、皮下出血吗?（指皮肤在没有外伤的情况下出现青一块紫一块的情况）," +
                "(20)您的皮肤一抓就红，并出现抓痕吗?（指被指甲或钝物划过后皮肤的反应）," +
                "(21)您皮肤或口唇干吗?," +
                "(22)您有肢体麻木或固定部位疼痛的感觉吗？," +
                "(23)您面部或鼻部有油腻感或者油亮发光吗?（指脸上或鼻子）," +
                "(24)您面色或目眶晦黯，或出现褐色斑块/斑点吗?," +
                "(25)您有皮肤湿疹、疮疖吗？," +
                "(26)您感到口干咽燥、总想喝水吗？," +
                "(27)您感到口苦或嘴里有异味吗?（指口苦或口臭）," +
                "(28)您腹部肥大吗?（指腹部脂肪肥厚）," +
                "(29)您吃(喝)凉的东西会感到不舒服或者怕吃(喝)凉的东西吗？（指不喜欢吃凉的食物，或吃了凉的食物后会不舒服）," +
                "(30)您有大便黏滞不爽、解不尽的感觉吗?(大便容易粘在马桶或便坑壁上),"
                + "(31)您容易大便干燥吗?," +
                "(32)您舌苔厚腻或有舌苔厚厚的感觉吗?（如果自我感觉不清楚可由调查员观察后填写）," +
                "(33)您舌下静脉瘀紫或增粗吗？（可由调查员辅助观察后填写）").split(",");
        ArrayList<QuestionVo> array = new ArrayList<>();
        // Builds one question for each comma-separated entry, so a plain comma inside an entry
        // would split it into two questions.
        for (int i = 0; i < strArr.length; i++) {
            QuestionVo vo = new QuestionVo();
            vo.question = strArr[i];
            // Question ids are one-based: the entry at index 0 gets id 1.
            vo.questionId = i + 1;
            vo.questionType = 1;
            vo.options = new ArrayList<>();
            // Option ids run from 1 to 4. They must stay non-zero, because an answer of 0 means
            // unanswered in setData and the counting helpers.
            for (int j = 1; j < 5; j++) {
                OptionVo option = new OptionVo();
                option.optionId = j;
                option.option = "test--" + j;
                vo.options.add(option);
            }
            array.add(vo);
        }

        // The built list is serialized with fastjson and written to standard output; nothing else
        // reads the string.
        String json = JSON.toJSONString(array);
        System.out.println(json);

        // The field is assigned before the first render so the navigation listeners can use it.
        questionList = array;
        this.setData(array, 0);
    }

    @Override
    public void findView() {
        this.findActionBar();
        actionBar.setBackGround(0x0);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                showBack();
            }
        });

        this.initView();
    }

    private void showBack() {
        // The exit happens only inside the dialog's confirm callback, so closing the dialog any
        // other way keeps the test open.
        showDialog("", "确定要退出测试吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is skipped and the confirmation dialog decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        tvLeftHint = (TextView) findViewById(R.id.tvLeftHint);
        tvProgess = (TextView) findViewById(R.id.tvProgess);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rg = (RadioGroup) findViewById(R.id.rg);
        tvPre = (TextView) findViewById(R.id.tvPre);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
    }

    public void setData(final ArrayList<QuestionVo> result, final int pos) {
        curPos = pos;
        // pos must be a valid index in result; callers keep it between 0 and size minus one.
        final QuestionVo questionVo = result.get(pos);
        //总题目数
        final int totalSize = result.size();
        //已完成
        int gainAnsweredCount = gainAnsweredCount(result);

        tvTitle.setText(questionVo.question);
        StringBuilder str = new StringBuilder();
        // Shows the completion message only when every question has a non-zero answer. Otherwise
        // it shows the remainder: 33 questions with 5 answered gives 28.
        if (totalSize == gainAnsweredCount) {
            str.append("答题完成，提交查看结果吧！");
        } else {
            str.append("剩余").append(totalSize - gainAnsweredCount).append("题，加油吧！");
        }

        tvLeftHint.setText(str.toString());
        tvProgess.setText("已完成进度：" + gainAnsweredCount + "/" + totalSize);
        progressBar.setMax(totalSize);
        progressBar.setProgress(gainAnsweredCount);
        // Previous is INVISIBLE, not GONE, on the first question so it still takes up space. On
        // the last question, next is GONE and submit is shown in its place.
        tvPre.setVisibility(curPos==0?View.INVISIBLE:View.VISIBLE);
        tvNext.setVisibility(curPos==totalSize-1?View.GONE:View.VISIBLE);
        tvSubmit.setVisibility(curPos==totalSize-1?View.VISIBLE:View.GONE);
        // The old buttons are cleared first, because the group is rebuilt on every render.
        rg.removeAllViews();
        List<OptionVo> options = questionVo.options;
        // position is the index of the option matching the stored answer; -1 means none matched,
        // so nothing is checked.
        int position = -1, i = 0;
        if (options != null) {
            for (final OptionVo opt : options) {
                RadioButton rb = new RadioButton(baseContext);
                rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rb.setText(opt.option);
                rb.setTextColor(ContextCompat.getColorStateList(baseContext, R.color.checked_black_gray));
                // Padding values are passed to setPadding, which takes pixels, so the spacing
                // changes with screen density.
                rb.setPadding(18, 20, 0, 20);
                rb.setButtonDrawable(R.drawable.radio_selector);
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the choice, then advances. For example, with 10 questions a
                        // click at pos 3 renders pos 4, while a click at pos 9 renders pos 9 again
                        // so the new count and checked state show up.
                        questionVo.answer = opt.optionId;
                        if (totalSize > pos + 1) {
                            setData(result, pos + 1);
                        } else {
                            setData(result, pos);
                        }
                    }
                });
                // The answer != 0 test keeps an unanswered question from matching an option whose
                // id is 0.
                if (questionVo.answer != 0 && questionVo.answer == opt.optionId) {
                    position = i;
                }
                i++;
                rg.addView(rb);
            }
        }
        // The button is checked after all of them are added, so that child index position lines up
        // with the option order.
        if (position != -1)
            ((RadioButton) rg.getChildAt(position)).setChecked(true);

    }

    /**
     * 判断第一个未做的题
     *
     * @return 第一个未做题的题号，全做了返回-1
     */
    private int checkQuestion(ArrayList<QuestionVo> array) {
        // Returns the questionId, which is one-based, not the list index; null, empty or fully
        // answered lists give -1.
        if (array != null && !array.isEmpty()) {
            for (QuestionVo vo : array) {
                if (vo.answer == 0)
                    return vo.questionId;
            }
        }
        return -1;
    }

    /**
     * 获取已完成的数量
     */
    private int gainAnsweredCount(ArrayList<QuestionVo> array) {
        int count = 0;
        if (array != null && !array.isEmpty()) {
            for (QuestionVo vo : array) {
                // Counts answers by the same non-zero rule that setData uses for its progress text
                // and bar.
                if (vo.answer != 0)
                    count++;
            }
        }
        return count;
    }

}
