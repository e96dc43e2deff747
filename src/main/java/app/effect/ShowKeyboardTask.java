/*
 * Posted by the fragment after view creation to bring up the soft keyboard.
 */
package app.effect;

class ShowKeyboardTask implements Runnable {
    final MusicSearchFragment fragment;

    ShowKeyboardTask(MusicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showKeyboard();
    }
}
