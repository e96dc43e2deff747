/*
 * Shifts the video views of other registered players sideways while an overlapping player is
 * active, and puts them back afterwards. One shared instance keeps the players in a list. moveView
 * sets each other player's isMove flag and moves its display view (or texture view) right to a
 * left margin of one pixel less than its initial width. restoreView clears the flags and sets
 * those margins back to 0, and resetMoveState only clears the flags. Call setContext before
 * moveView, since moveView does nothing while the context is null.
 */
package com.sohu.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TeaPlayerManager {
    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    private static TeaPlayerManager mInstance = null;
    /**
     * Static, so setContext on any instance sets it for all; moveView reads the screen orientation
     * from it.
     */
    private static Context context = null;
    private static final String TAG = "TeaPlayerManager";

    /**
     * Kept in registration order; all three view methods walk it and skip the player passed to
     * them.
     */
    private ArrayList<SohuMediaPlayer> playerList = new ArrayList<SohuMediaPlayer>();


    public void setContext(Context c){
        context = c;
    }

    /**
     * The second null check inside the class lock ensures that two threads racing past the first
     * check still create only one instance.
     */
    public static TeaPlayerManager getInstance(){
        if( mInstance == null ){
            synchronized( TeaPlayerManager.class ){
                if( mInstance == null ){
                    DLog.v( TAG, TAG + ": new instance");
                    mInstance = new TeaPlayerManager();
                }
            }
        }
        return mInstance;
    }

    //add player to the list
    public void addPlayer( SohuMediaPlayer player ){
        // There is no duplicate check, so a player added twice is listed twice and is moved or
        // restored twice.
        if( playerList != null )
            playerList.add(player);
    }

    //Remove player
    public void removePlayer( SohuMediaPlayer player ){
        // ArrayList.remove(Object) removes only the first matching entry, so a player added twice
        // needs two calls.
        if( playerList != null && playerList.contains(player) )
            playerList.remove(player);
    }

    //Move the player views
    public void moveView( SohuMediaPlayer player ){

        // Only a player whose item has a non-zero isOverlap moves the others; with no context the
        // orientation below can't be read.
        if( context == null || player.playerItem == null || player.playerItem.isOverlap == 0 ){
            return ;
        }

        int playerState = 0;

        SohuMediaPlayer pl = null;
        for( int i = 0; i < playerList.size(); ++i ){
            pl = playerList.get( i );

            if( pl == player ){
                continue;
            }
            // Not move if is moving
            if( pl.isMove == 1 ){
                // Returning here stops the whole pass: players before this one keep their flag and
                // shifted margin, and players after it are not touched.
                return ;
            }

            // Set is moving state to 1
            pl.isMove = 1;


            playerState = pl.getPlayerState();

            // only players in states 3..8 are moved
            if( playerState < 3 || playerState > 8 ){
                continue;
            }


            //offset margin
            int leftMargin = 0;

            //init width, or init height when not in portrait
            int screenWidth = pl.mInitWidth;

            // The orientation is read again for each player, so in landscape the initial height
            // stands in for the width.
            if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
                DLog.v( TAG, "orientation == Configuration.ORIENTATION_PORTRAIT");
            }else {
                DLog.v( TAG, "orientation != Configuration.ORIENTATION_PORTRAIT");
                screenWidth = pl.mInitHeight;
            }
            DLog.v( TAG, "moveView: width = " + screenWidth );

            //need to offset margin
            ViewGroup.LayoutParams propLinear = null;

            //get layout params
            if( pl.getDisplayView() == null ){
                // With no display view the texture view is used, here and again when the params
                // are written back below.
                propLinear = pl.getDisplayTextureView().getLayoutParams();
            }
            else{
                propLinear = pl.getDisplayView().getLayoutParams();
            }


            if (propLinear instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) propLinear;
                // init width or height - offset margin - 1
                leftMargin = screenWidth - leftMargin - 1;
                linearParams.leftMargin = leftMargin;
                DLog.v( TAG, "moveView: LinearLayout linearParams.leftMargin = " + linearParams.leftMargin );
            }else if (propLinear instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) propLinear;
                // init width or height - offset margin - 1
                leftMargin = screenWidth - leftMargin - 1;
                frameLayout.leftMargin = leftMargin;
                DLog.v( TAG, "moveView: FrameLayout linearParams.leftMargin = " + frameLayout.leftMargin );
            }else if (propLinear instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) propLinear;
                // init width or height - offset margin - 1
                leftMargin = screenWidth - leftMargin - 1;
                relativeLayout.leftMargin = leftMargin;
                DLog.v( TAG, "moveView: RelativeLayout linearParams.leftMargin = " + relativeLayout.leftMargin );
            }

            //set new layout params
            if( pl.getDisplayView() == null ){
                // The same params object is set back and a layout is requested so the new margin
                // is applied. Params of any other layout type are passed back unchanged.
                pl.getDisplayTextureView().setLayoutParams( propLinear );
                pl.getDisplayTextureView().requestLayout();
            }
            else{
                pl.getDisplayView().setLayoutParams( propLinear );
                pl.getDisplayView().requestLayout();
            }

        }
    }

    //reset move state of the other players
    public void resetMoveState( SohuMediaPlayer player ){

        SohuMediaPlayer pl = null;
        // Clears the flag of every other player whatever its state and leaves the margins as they
        // are, so shifted views stay shifted.
        for( int i = 0; i < playerList.size(); ++i ){
            pl = playerList.get( i );

            if( pl == player ){
                continue;
            }

            // Set is moving state to 0
            pl.isMove = 0;

        }

    }

    // restoreView the player views.
    public void restoreView( SohuMediaPlayer player ){

        // Same guard as moveView but with no context check, because restoring does not need the
        // orientation.
        if( player.playerItem == null || player.playerItem.isOverlap == 0 ){
            return;
        }

        int playerState = 0;

        SohuMediaPlayer pl = null;
        for( int i = 0; i < playerList.size(); ++i ){
            pl = playerList.get( i );

            if( pl == player ){
                continue;
            }

            // Set is moving state to 0
            pl.isMove = 0;

            playerState = pl.getPlayerState();

            // only players in states 3..8 are restored
            if( playerState < 3 || playerState > 8 ){
                continue;
            }


            //need to offset margin
            ViewGroup.LayoutParams propLinear = null;

            //get layout params
            if( pl.getDisplayView() == null ){
                propLinear = pl.getDisplayTextureView().getLayoutParams();
            }
            else{
                propLinear = pl.getDisplayView().getLayoutParams();
            }


            if (propLinear instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) propLinear;
                // Sets the margin back to 0, undoing the width - 1 offset that moveView set.
                linearParams.leftMargin = 0;
            }else if (propLinear instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) propLinear;
                frameLayout.leftMargin = 0;
            }else if (propLinear instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) propLinear;
                relativeLayout.leftMargin = 0;
            }

            //set new layout params
            if( pl.getDisplayView() == null ){
                pl.getDisplayTextureView().setLayoutParams( propLinear );
                pl.getDisplayTextureView().requestLayout();
            }
            else{
                pl.getDisplayView().setLayoutParams( propLinear );
                pl.getDisplayView().requestLayout();
            }
        }
    }
}
