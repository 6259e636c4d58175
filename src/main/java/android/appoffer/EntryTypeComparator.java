/*
 * Orders offer list items by their numeric type, with lower types first. Only when both items are
 * type 3 does it cast their content to AdInfo and defer to the host page's ad comparator.
 */
package android.appoffer;

import android.ads.AdInfo;

final class EntryTypeComparator implements java.util.Comparator
{
    private OfferListPage host;

    EntryTypeComparator(OfferListPage host)
    {
        this.host = host;
    }

    public final int compare(Object obj1, Object obj2)
    {
        OfferListItem listItem1 = (OfferListItem) obj1;
        OfferListItem listItem2 = (OfferListItem) obj2;
        int retVal = 0;
        // Example: type 1 against type 3 gives -1; two type 3 ads use the host's ad order instead.
        if (listItem1.type == 3 && listItem2.type == 3)
        {
            retVal = host.comparator.compare((AdInfo) listItem1.content, (AdInfo) listItem2.content);
        }
        else
        {
            retVal = listItem1.type < listItem2.type ? -1 : listItem1.type == listItem2.type ? 0 : 1;
        }
        return retVal;
    }
}
