package viewstate;

import androidx.lifecycle.ViewModel;

/**
 * The base of the app's view models, which hold a screen's data across configuration changes.
 */
public class BaseViewModel extends ViewModel {
}
