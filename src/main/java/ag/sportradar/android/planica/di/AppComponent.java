/*
 * Declares the three injection targets the component fills: BaseActivity, BaseFragment and
 * SplashActivity, each through its own inject overload.
 */
package ag.sportradar.android.planica.di;

import ag.sportradar.android.planica.ui.base.BaseActivity;
import ag.sportradar.android.planica.ui.base.BaseFragment;
import ag.sportradar.android.planica.ui.splash.SplashActivity;

public interface AppComponent {
    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);

    void inject(SplashActivity splashActivity);
}
