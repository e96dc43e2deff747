/*
 * Holds a single lyric fragment for the activity in a lazily created static holder. attachFragment
 * creates the fragment on the first call and places it over the activity's content view, and later
 * calls return that same fragment. detachFragment ends its playback, removes it and discards the
 * holder, so the next attach starts fresh.
 */
package app.live.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import app.effect.LrcFragment;

public class MusicFragmentHolder
{
  private static MusicFragmentHolder instance;
  private LrcFragment fragment;
  public static synchronized LrcFragment attachFragment(Activity activity)
  {
    if (instance == null)
    {
      instance = new MusicFragmentHolder();
    }
    if (instance.fragment == null)
    {
      instance.fragment = new LrcFragment();
      FragmentManager manager = activity.getFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      // replace swaps out any framework fragment in android.R.id.content; commit is asynchronous,
      // so the returned fragment may not be attached yet.
      transaction.replace(android.R.id.content, instance.fragment);
      transaction.commit();
    }
    return instance.fragment;
  }

  public static boolean isAttached()
  {
    return instance != null && instance.fragment != null;
  }

  public static void detachFragment(Context context)
  {
    if (!isAttached()) return;
    instance.fragment.endPlayback();
    // Removal needs an Activity context; with any other context the fragment is only dropped from
    // the holder.
    if (context instanceof Activity)
    {
      FragmentManager manager = ((Activity) context).getFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.remove(instance.fragment);
      transaction.commit();
    }
    instance.fragment = null;
    instance = null;
  }
}
