/*
 * View click handler that calls finishActivity on the app list page when clicked.
 */
package android.appoffer;

import android.view.View;

final class HostRefreshClickListener implements android.view.View.OnClickListener
{
    private AppListPage host;

    HostRefreshClickListener(AppListPage host)
    {
        this.host = host;
    }

    public final void onClick(View v)
    {
        host.finishActivity();
    }
}
