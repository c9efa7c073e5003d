/*
 * Orders CountryInfo entries by display name after NFD normalization, which splits an accented
 * letter into its base letter plus a combining mark. For example, "Čile" sorts before "Danska"
 * because its first character becomes C; without normalization, Č (U+010C) would compare after D.
 */
package ag.sportradar.android.planica.ui.common.views;

import java.text.Normalizer;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CountryNameComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T first, T second) {
        String firstName = ((CountryInfo) first).getDisplayName();
        Normalizer.Form form = Normalizer.Form.NFD;
        firstName = Normalizer.normalize(firstName, form);
        String secondName = ((CountryInfo) second).getDisplayName();
        form = Normalizer.Form.NFD;
        secondName = Normalizer.normalize(secondName, form);
        int result = ComparisonsKt.compareValues((Comparable) firstName, (Comparable) secondName);
        return result;
    }
}
