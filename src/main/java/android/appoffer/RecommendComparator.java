/*
 * Sorts AdInfo entries for the recommend list using the checker's hidden and installed state per
 * package name. Entries that are not hidden come first, sorted by points from high to low. Among
 * hidden entries, those not installed come before installed ones, and two uninstalled hidden
 * entries are again sorted by points.
 */
package android.appoffer;

import android.ads.AdInfo;

final class RecommendComparator implements java.util.Comparator
{
    private AppListBase checker;

    /**
     * 比较器,未隐藏的排在前
     *
     * @param checker 包检测器
     */
    RecommendComparator(AppListBase checker)
    {
        this.checker = checker;
    }

    public final int compare(Object a, Object b)
    {
        AdInfo info1 = (AdInfo) a;
        AdInfo info2 = (AdInfo) b;
        Boolean installed1 = checker.isHiddenPackage(info1.packageName);
        Boolean installed2 = checker.isHiddenPackage(info2.packageName);

        // The two Boolean values hold the hidden state despite their names; Boolean.compareTo puts
        // false before true, which is how not hidden and not installed sort first.
        int retVal = 0;
        //都没有隐藏
        if (!installed1 && !installed2)
        {
            //积分降序排列
            retVal = info2.point.compareTo(info1.point);
        }
        else if (installed1 && installed2)
        {
            //都隐藏时候，先比较是否安装
            Boolean install1 = checker.isInstalled2(info1.packageName);
            Boolean install2 = checker.isInstalled2(info2.packageName);
            // Example: points 50 and 20 give 20.compareTo(50) < 0, so the 50 entry sorts first.
            if (!install1 && !install2)
            {
                //都没有安装的时候再比较积分
                retVal = info2.point.compareTo(info1.point);
            }
            else
            {
                //否则未安装的在前
                retVal = install1.compareTo(install2);
            }
        }
        else
        {
            //一个隐藏一个没有隐藏，没有隐藏的在前面
            retVal = installed1.compareTo(installed2);
        }
        // The install check runs only when both entries are hidden, so other pairs never touch it.
        return retVal;
    }
}
