/*
 * Shows a grid of questions in a dialog, keeps the first one marked selected, and on confirm
 * passes the adapter's selected question to a registered listener before closing. The constructor
 * sets the layout, then looks up views, then builds the adapter, then wires clicks. That order
 * matters because the adapter step uses the grid and title view found in the lookup step. The
 * question list belongs to the dialog and is shared with the adapter by reference.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.QuestionBean;

import com.sohu.qianfan.R;

import com.sohu.qfgame.playguess.adapter.ChooseQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChooseQuestionDialog extends BaseGuessDialog implements View.OnClickListener
{

    /**
     * Callback run when confirm is pressed; this dialog does not use its boolean result.
     */
    public interface QuestionChooseListener
    {
        boolean onQuestionSelected(QuestionBean question);
    }

    private ImageView closeButton;

    private TextView titleView;

    private TextView confirmButton;

    private GridView questionGrid;

    private ChooseQuestionAdapter adapter;

    /**
     * Same list instance the adapter was built with; it is only cleared and refilled, never
     * replaced, so the adapter always sees the current contents.
     */
    private List<QuestionBean> questions;

    private QuestionChooseListener chooseListener;

    public ChooseQuestionDialog(BaseGuessFragment fragment)
    {
        super(fragment);
        setContentView(R.layout.game_dialog_choose_question);

        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews()
    {
        questionGrid = (GridView) findViewById(R.id.game_choose_list);
        closeButton = (ImageView) findViewById(R.id.game_dialog_close);
        confirmButton = (TextView) findViewById(R.id.game_make_sure_btn);
        titleView = (TextView) findViewById(R.id.game_title_tv);
    }

    private void setupAdapter()
    {
        questions = new ArrayList<>();
        adapter = new ChooseQuestionAdapter(questions);
        questionGrid.setAdapter(adapter);

        titleView.setText("选择题目表演");
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Copies the given questions into the shared list, marks the first selected and refreshes the
     * grid. An empty input leaves the list empty with nothing selected. The beans are the caller's
     * own objects, so setting the flag is visible to the caller too.
     */
    public void setQuestions(List<QuestionBean> questions)
    {
        this.questions.clear();
        this.questions.addAll(questions);
        if (this.questions.size() > 0)
        {
            this.questions.get(0).isSelected = true;
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isQuestionListEmpty()
    {
        return this.questions.isEmpty();
    }


    @Override
    public void show()
    {
        super.show();
        // Each showing clears every flag and re-selects the first question, so a pick from the
        // last showing does not carry over; if the third of four was chosen before, reopening
        // shows the first one chosen.
        if (questions.size() > 0)
        {
            for (QuestionBean q : questions)
            {
                q.isSelected = false;
            }
            questions.get(0).isSelected = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == closeButton)
        {
            dismiss();
        }
        else if (v == confirmButton)
        {
            // With no listener set, confirm only closes the dialog.
            if (null != chooseListener)
            {
                chooseListener.onQuestionSelected(adapter.getSelectedQuestion());
            }

            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setChooseListener(QuestionChooseListener listener)
    {
        this.chooseListener = listener;
    }
}
