/*
 * Forwards volume changes from the portrait effect dialog to the main player; the voice volume is
 * also saved under the "music_voice" preference, while the music volume is not saved.
 */
package app.live.helper;

import app.effect.EffectDialog;
import app.prefs.PreferenceBridge;

class DialogVolumeListener implements EffectDialog.EffectListener
{
  private final MainMusicPlayer owner;

  DialogVolumeListener(MainMusicPlayer owner)
  {
    this.owner = owner;
  }

  @Override
  public void onMusicVolumeChanged(int volume)
  {
    owner.setMusicVolume(volume);
  }

  @Override
  public void onVoiceVolumeChanged(int volume)
  {
    owner.setVoiceVolume2(volume);
    PreferenceBridge.putDefault("music_voice", Integer.valueOf(volume));
  }
}
