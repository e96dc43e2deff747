/*
 * Does the same forwarding as DialogVolumeListener, but for the landscape dialog: music volume
 * goes to setMusicVolume, and voice volume goes to setVoiceVolume2 and is also saved as
 * "music_voice".
 */
package app.live.helper;

import app.effect.EffectDialog;
import app.prefs.PreferenceBridge;

class PanelVolumeListener implements EffectDialog.EffectListener
{
  private final MainMusicPlayer owner;

  PanelVolumeListener(MainMusicPlayer owner)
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
