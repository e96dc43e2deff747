/*
 * Runs an eight-card pick screen: a wash tap flips the cards face down, gathers them at the
 * center, fans them out and back, returns them to place, then passes one card tap to the host's
 * listener. Each step ends in an animator listener or a delayed message, and GameHandler starts
 * the next one. Three fields carry the shared state: phase gates shuffleCards, gameState (set by
 * the host through updateButtons) decides whether a wash is allowed and how the button looks, and
 * interactionEnabled admits a single card tap. Views must be bound in onViewCreated before any
 * other method touches the cards. After a round, the host must pass a start state again, which
 * flips the cards and returns phase to PHASE_REVEAL_WAIT, before another wash can run.
 */
package com.sohu.qianfan.modules.cardgame;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.cardgame.bean.CardViewBean;

import app.util.ToastUtils;

import java.util.List;

import app.stat.StatReporter;
import com.yayandroid.rotatable.Rotatable;

public class CardGameFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public View washButton;
    /**
     * Filled by bindViews in order card_item0 to card_item7; every loop assumes all eight are
     * bound, and shuffleCards treats card 0 and card 7 as the corners of the card area.
     */
    public RotateCardView[] cards = new RotateCardView[8];
    public TextView costText;
    public ImageView buttonTextImage;
    public ImageView buttonBgImage;
    public ImageView disableBgImage;
    /**
     * Last value passed to updateButtonState; canWash reads it. It starts at STATE_NONE, so
     * washing is refused until the host sets a state.
     */
    public int gameState;
    public OnCardClickListener cardClickListener;
    public OnFinishListener finishListener;
    /**
     * Admits one card tap: set by MSG_ENABLE_INTERACTION once the cards are back in place, cleared
     * by the first tap and by a wash.
     */
    public boolean interactionEnabled;
    /**
     * shuffleCards runs only in PHASE_REVEAL_WAIT; the field starts there, so the first wash needs
     * only an allowing gameState.
     */
    public int phase = PHASE_REVEAL_WAIT;
    /**
     * Center of the card area, computed on the first shuffle and cached; both coordinates being 0
     * means it has not been computed yet.
     */
    public float centerX;
    public float centerY;
    /**
     * Built with the no-argument Handler constructor during field setup, so it posts to the looper
     * of the thread that constructs the fragment.
     */
    public GameHandler handler = new GameHandler();

    /**
     * Per-index step for the fan in rotateCards: card i turns to 45*i degrees, so card 7 ends at
     * 315.
     */
    public static final int ROTATE_ANGLE = 45;
    public static final int PHASE_IDLE = 1;
    public static final int PHASE_SHUFFLING = 2;
    public static final int PHASE_REVEAL_WAIT = 3;
    public static final int PHASE_ROTATING = 4;
    public static final int MSG_FLIP_ALL = 1;
    public static final int MSG_ENABLE_INTERACTION = 2;
    public static final int MSG_SHOW_RESULT = 3;
    public static final int MSG_ROTATE_AFTER_RESULT = 4;
    public static final int MSG_SETTLED = 5;
    public static final int MSG_FLIP_BACK_DONE = 11;
    public static final int MSG_COLLECT = 12;
    public static final int STATE_NONE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_START_DISABLED = 2;
    public static final int STATE_GOOD_LUCK = 3;
    public static final int STATE_CONTINUE = 4;
    public static final int STATE_CONTINUE_DISABLED = 5;
    public static final int STATE_NO_CHANCE = 6;
    
    public static final int VISIBILITY_HIDDEN = View.GONE;
    public static final int WASH_DURATION_MS = 1500;
    public static final int SCALE_DURATION_MS = 300;

    public static final long ANIM_DURATION_MS = 300; // 移动
    /**
     * Used in rotateCards as the duration of each card's turn.
     */
    public static final long ITEM_DELAY_MS = 50; // 翻转
    public static final long STAGGER_DELAY_MS = 50;
    /**
     * Shared by all eight cards. The flag is cleared before the callback, so a second tap before
     * the next MSG_ENABLE_INTERACTION is dropped; with no listener set, taps are ignored and the
     * flag stays as it was.
     */
    public View.OnClickListener cardClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cardClickListener == null) {
                return;
            }
            if (!interactionEnabled) {
                return;
            }
            interactionEnabled = false;
            // A tag that is not an Integer still uses up the tap, but the listener is not called.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int indexFromCard = ((Integer) tag).intValue();
                cardClickListener.onCardClick(indexFromCard);
            }
        }
    };

    public void setCardClickListener(OnCardClickListener listener) {
        cardClickListener = listener;
    }

    public void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Sets PHASE_SHUFFLING, starts each card's front flip and posts MSG_FLIP_BACK_DONE, which
     * moves phase to PHASE_REVEAL_WAIT; shuffleCards refuses to run until that message arrives.
     * Returns the same delay.
     */
    public final int flipAllCards() {
        phase = PHASE_SHUFFLING;
        int smallestDelayMs = 0;
        // the delay returned by the last card decides when the phase changes
        for (int i = 0; i < cards.length; i++) {
            smallestDelayMs = cards[i].flipToFront();
        }
        handler.sendEmptyMessageDelayed(MSG_FLIP_BACK_DONE, smallestDelayMs);
        return smallestDelayMs;
    }

    /**
     * Flips one card first; after that card's delay, MSG_FLIP_ALL calls flipAllCards for all
     * eight.
     */
    public void scheduleFlipCard(int indexFromCard) {
        int delay = cards[indexFromCard].flipToFront();
        handler.sendEmptyMessageDelayed(MSG_FLIP_ALL, delay);
    }

    /**
     * Resets rotationY to 0 so every spin starts from the same angle, then runs the Rotatable spin
     * with its touch handling turned off. Returns WASH_DURATION_MS for a caller timing its next
     * step.
     */
    public final int spinWashCard() {
        washButton.setRotationY(0);
        Rotatable rotatable = new Rotatable.Builder(washButton).direction(2).build();
        rotatable.setTouchEnabled(false);
        rotatable.rotate(2, 3600f, WASH_DURATION_MS);
        return WASH_DURATION_MS;
    }

    /**
     * Scales the wash button to 0 over 300 ms while the cards gather; growWashButton, run at
     * MSG_SETTLED, restores it. shuffleCards ignores the returned duration.
     */
    public final int shrinkWashButton() {
        ViewPropertyAnimator animate = washButton.animate();
        animate.setDuration(SCALE_DURATION_MS);
        animate.scaleX(0f);
        animate.scaleY(0f);
        animate.start();
        return SCALE_DURATION_MS;
    }

    public final int growWashButton() {
        ViewPropertyAnimator animate = washButton.animate();
        animate.setDuration(SCALE_DURATION_MS);
        animate.scaleX(1f);
        animate.scaleY(1f);
        animate.start();
        return SCALE_DURATION_MS;
    }

    /**
     * Reads datas.get(0) through get(7); a list with fewer than eight items throws
     * IndexOutOfBoundsException.
     */
    public void setCardData(List<CardViewBean> datas) {
        for (int i = 0; i < cards.length; i++) {
            cards[i].setData(datas.get(i));
        }
    }

    /**
     * Card i starts after 50*i ms and turns for 50 ms, so card 7 starts at 350 ms and ends at 400
     * ms. Only that last card gets a listener, and it posts nextMsg on end or cancel so the
     * GameHandler chain moves on even if the animation is interrupted.
     */
    public final void rotateCards(final int nextMsg, final int rotateBase) {
        for (int i = 0; i < cards.length; i++) {
            ViewPropertyAnimator animator = cards[i].animate();
            animator.setDuration(ITEM_DELAY_MS);
            animator.setStartDelay(STAGGER_DELAY_MS * i);
            animator.rotation(rotateBase * i);
            if (i == cards.length - 1) {
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() returns the same ViewPropertyAnimator for a view each time, so
                        // the listener is removed here; otherwise card 7's next animation, such as
                        // in moveCardsBack, would post nextMsg again.
                        animator.setListener(null);
                        handler.sendEmptyMessage(nextMsg);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator.setListener(null);
                        handler.sendEmptyMessage(nextMsg);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            animator.start();
        }
    }

    public void shuffleCards() {
        // Proceeds only in PHASE_REVEAL_WAIT, with the cards shown and no shuffle under way.
        if (phase != PHASE_REVEAL_WAIT) {
            return;
        }

        // Midpoint of the box from card 0's top-left to card 7's bottom-right; for example, left 0
        // and right 400 give centerX 200. Layout bounds ignore translation, so the result does not
        // depend on where the cards currently sit.
        if (centerX == 0 && centerY == 0) {
            float itemLeftOffsetPx = cards[0].getLeft();
            float itemTopOffsetPx = cards[0].getTop();
            float itemRightOffsetPx = cards[cards.length - 1].getRight();
            float itemBottomOffsetPx = cards[cards.length - 1].getBottom();
            centerX = itemLeftOffsetPx + (itemRightOffsetPx - itemLeftOffsetPx) / 2.0f;
            centerY = itemTopOffsetPx + (itemBottomOffsetPx - itemTopOffsetPx) / 2.0f;
        }
        shrinkWashButton();
        // startCollectPhase flips all cards to the back and returns its delay; every gather
        // animation waits past it, so the cards move only once they are face down.
        long accumulatedDelay = 0 + startCollectPhase();
        for (int i = 0; i < cards.length; i++) {
            // Cards gather in reverse, card 7 first, so card 0 arrives last and carries the
            // listener that posts MSG_SHOW_RESULT.
            View card = cards[cards.length - 1 - i];
            float itemLeftOffsetPx = card.getLeft();
            float itemTopOffsetPx = card.getTop();
            float itemRightOffsetPx = card.getRight();
            float itemBottomOffsetPx = card.getBottom();
            float itemMidX = itemLeftOffsetPx + (itemRightOffsetPx - itemLeftOffsetPx) / 2.0f;
            float itemMidY = itemTopOffsetPx + (itemBottomOffsetPx - itemTopOffsetPx) / 2.0f;
            // Offset from the card's layout center to the shared center; a card centered at 50
            // with centerX 200 moves by 150. translationX treats it as an absolute value, which
            // moveCardsBack resets to 0.
            float offsetX = centerX - itemMidX;
            float offsetY = centerY - itemMidY;
            ViewPropertyAnimator animator = card.animate();
            animator.setDuration(ANIM_DURATION_MS);
            // With accumulatedDelay 600, card 7 (i 0) starts at 600 ms, and card 0 (i 7) starts at
            // 950 ms and ends at 1250 ms.
            animator.setStartDelay(STAGGER_DELAY_MS * i + accumulatedDelay);
            animator.translationX(offsetX);
            animator.translationY(offsetY);
            if (i == cards.length - 1) {
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.setListener(null);
                        handler.sendEmptyMessage(MSG_SHOW_RESULT);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator.setListener(null);
                        handler.sendEmptyMessage(MSG_SHOW_RESULT);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            animator.start();
        }
    }

    /**
     * Every state except STATE_NONE enables the cards; STATE_NONE leaves them disabled with
     * disableBgImage shown. gameState is stored after the optional flip below.
     */
    public final void updateButtonState(int state) {
        boolean enabled = false;
        boolean isStartState = false;
        switch (state) {
            case STATE_NONE:
                break;
            case STATE_START://开始游戏
                enabled = true;
                isStartState = true;
                costText.setVisibility(View.VISIBLE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_start);
                buttonBgImage.setImageResource(R.drawable.card_game_button_orange_bg);
                break;
            case STATE_START_DISABLED://开始游戏（币不足）
                enabled = true;
                isStartState = true;
                costText.setVisibility(View.VISIBLE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_start_disable);
                buttonBgImage.setImageResource(R.drawable.card_game_button_purple_bg);
                break;
            case STATE_GOOD_LUCK://祝您好运
                enabled = true;
                isStartState = false;
                costText.setVisibility(View.GONE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_good_luck);
                buttonBgImage.setImageResource(R.drawable.card_game_button_purple_bg);
                break;
            case STATE_CONTINUE://再来一次
                enabled = true;
                isStartState = true;
                costText.setVisibility(View.VISIBLE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_continue);
                buttonBgImage.setImageResource(R.drawable.card_game_button_orange_bg);
                break;
            case STATE_CONTINUE_DISABLED://再来一次（币不足）
                enabled = true;
                isStartState = true;
                costText.setVisibility(View.VISIBLE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_continue_disable);
                buttonBgImage.setImageResource(R.drawable.card_game_button_purple_bg);
                break;
            case STATE_NO_CHANCE://已达上限
                enabled = true;
                isStartState = true;
                costText.setVisibility(View.GONE);
                buttonTextImage.setImageResource(R.drawable.card_game_button_text_no_chance);
                buttonBgImage.setImageResource(R.drawable.card_game_button_purple_bg);
                break;
            default:
                enabled = true;
                isStartState = true;
                break;
        }
        // True for every state except STATE_NONE and STATE_GOOD_LUCK, unknown values included. The
        // flip returns phase to PHASE_REVEAL_WAIT, so another wash can start. STATE_GOOD_LUCK is
        // the state set mid-round by MSG_SHOW_RESULT, so it skips the flip.
        if (isStartState) {
            flipAllCards();
        }
        gameState = state;
        setCardsEnabled(enabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Only the wash button is routed here. The stat report comes before canWash, so refused taps
     * are counted too. interactionEnabled is cleared so no card tap gets through during the
     * shuffle.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card_wash) {
            StatReporter.report(107108, 107, null);
            if (!canWash()) {
                return;
            }
            interactionEnabled = false;
            shuffleCards();
        }
    }

    /**
     * Sets PHASE_ROTATING and starts each card's back flip; MSG_COLLECT sets PHASE_IDLE after the
     * last card's delay. Phase stays IDLE until updateButtonState flips the cards again, so
     * shuffleCards cannot run twice in one round.
     */
    public final int startCollectPhase() {
        phase = PHASE_ROTATING;
        int highestDelayMs = 0;
        for (int i = 0; i < cards.length; i++) {
            highestDelayMs = cards[i].flipToBack();
        }
        handler.sendEmptyMessageDelayed(MSG_COLLECT, highestDelayMs);
        return highestDelayMs;
    }

    /**
     * Returns every card to translation 0 with a 50 ms stagger. Card 7 ends last, at 350 + 300 =
     * 650 ms, and posts MSG_ENABLE_INTERACTION, so a tap is accepted only once all cards are home.
     */
    public final void moveCardsBack() {
        for (int i = 0; i < cards.length; i++) {
            ViewPropertyAnimator animator = cards[i].animate();
            animator.setDuration(ANIM_DURATION_MS);
            animator.setStartDelay(STAGGER_DELAY_MS * i);
            animator.translationX(0f);
            animator.translationY(0f);
            if (i == cards.length - 1) {
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.setListener(null);
                        handler.sendEmptyMessage(MSG_ENABLE_INTERACTION);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator.setListener(null);
                        handler.sendEmptyMessage(MSG_ENABLE_INTERACTION);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            animator.start();
        }
    }

    /**
     * Sets all cards together; disableBgImage is visible only while they are disabled.
     */
    public final void setCardsEnabled(boolean isEnable) {
        for (int i = 0; i < cards.length; i++) {
            cards[cards.length - 1 - i].setEnabled(isEnable);
        }
        disableBgImage.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first inflated view is kept and returned again when the view is recreated;
        // onViewCreated then binds to it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_card_game, container, false);
        }
        return rootView;
    }

    public final void bindViews(View view) {
        cards[0] = view.findViewById(R.id.card_item0);
        cards[1] = view.findViewById(R.id.card_item1);
        cards[2] = view.findViewById(R.id.card_item2);
        cards[3] = view.findViewById(R.id.card_item3);
        cards[4] = view.findViewById(R.id.card_item4);
        cards[5] = view.findViewById(R.id.card_item5);
        cards[6] = view.findViewById(R.id.card_item6);
        cards[7] = view.findViewById(R.id.card_item7);
        washButton = view.findViewById(R.id.card_wash);
        costText = view.findViewById(R.id.card_game_tv_coin_cost);
        buttonTextImage = view.findViewById(R.id.card_game_tv_coin_tips);
        buttonBgImage = view.findViewById(R.id.card_game_button_bg);
        disableBgImage = view.findViewById(R.id.card_game_button_disable_bg);
        // The cost label gets fixed text here; it is not read from data.
        costText.setText("300");
        for (int i = 0; i < cards.length; i++) {
            // Each card gets the shared handler and its index i; cardClickHandler expects that
            // index back as an Integer tag.
            cards[i].setOnCardClickListener(cardClickHandler, i);
        }
        // ACTION_DOWN dims the button and enlarges it slightly; any other action, including move,
        // up and cancel, restores it. Returning false lets the event still reach the click
        // listener.
        washButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        washButton.setAlpha(0.8f);
                        washButton.setScaleX(1.06f);
                        washButton.setScaleY(1.06f);
                    } else {
                        washButton.setAlpha(1.0f);
                        washButton.setScaleX(1.0f);
                        washButton.setScaleY(1.0f);
                    }
                }
                return false;
            }
        });
        washButton.setOnClickListener(this);
    }

    /**
     * Only STATE_START, STATE_CONTINUE and unknown values allow a wash. The two coin-shortage
     * states and STATE_NO_CHANCE show a toast before refusing; STATE_NONE and STATE_GOOD_LUCK
     * refuse silently.
     */
    public final boolean canWash() {
        switch (gameState) {
            case STATE_NONE:
                return false;
            case STATE_START_DISABLED:
                ToastUtils.showCenterToastRes(R.string.card_game_failed_toast_coin_not_enough);
                return false;
            case STATE_GOOD_LUCK:
                return false;
            case STATE_CONTINUE_DISABLED:
                ToastUtils.showCenterToastRes(R.string.card_game_failed_toast_coin_not_enough);
                return false;
            case STATE_NO_CHANCE:
                ToastUtils.showCenterToastRes(R.string.card_game_failed_toast_over_time);
                return false;
            default:
                return true;
        }
    }

    public interface OnCardClickListener {
        void onCardClick(int index);
    }

    public void updateButtons(int stateVal) {
        updateButtonState(stateVal);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Steps run in order: MSG_SHOW_RESULT fans the cards out, MSG_ROTATE_AFTER_RESULT turns them
     * back to 0, MSG_SETTLED restores the button and moves the cards home, and
     * MSG_ENABLE_INTERACTION opens the one tap. The two phase messages come from flipAllCards and
     * startCollectPhase.
     */
    public class GameHandler extends Handler {
        public GameHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FLIP_ALL:
                    flipAllCards();
                    break;
                case MSG_ENABLE_INTERACTION:
                    interactionEnabled = true;
                    break;
                case MSG_SHOW_RESULT:
                    // STATE_GOOD_LUCK is set before the fan, so canWash refuses any wash tap for
                    // the rest of the round.
                    updateButtons(STATE_GOOD_LUCK);
                    rotateCards(MSG_ROTATE_AFTER_RESULT, ROTATE_ANGLE);
                    break;
                case MSG_ROTATE_AFTER_RESULT:
                    rotateCards(MSG_SETTLED, 0);
                    break;
                case MSG_SETTLED:
                    growWashButton();
                    moveCardsBack();
                    break;
                case MSG_FLIP_BACK_DONE:
                    phase = PHASE_REVEAL_WAIT;
                    break;
                case MSG_COLLECT:
                    phase = PHASE_IDLE;
                    break;
            }
        }
    }
}
