/*
 * Immutable value object holding a country name, display name, ISO3 code and language. Equality
 * and hashing cover all four fields, but there is no getter for language and toString returns only
 * the display name.
 */
package ag.sportradar.android.planica.ui.common.views;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class CountryInfo {
    @NotNull private final String country;
    @NotNull private final String displayName;
    @NotNull private final String iso3Code;
    @NotNull private final String language;

    public CountryInfo(@NotNull final String country,
                       @NotNull final String displayName,
                       @NotNull final String iso3Code,
                       @NotNull final String language) {
        this.country = country;
        this.displayName = displayName;
        this.iso3Code = iso3Code;
        this.language = language;
    }

    public CountryInfo() {
        // Fills every field with an empty string, so any two instances built this way are equal
        // and hash alike.
        this("", "", "", "");
    }

    @NotNull public final String getCountry() {
        return this.country;
    }

    @NotNull public final String getDisplayName() {
        return this.displayName;
    }

    @NotNull public final String getIso3Code() {
        return this.iso3Code;
    }

    @Override public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CountryInfo) {
                CountryInfo otherInfo = (CountryInfo)other;
                // Language takes part in equality even though it has no getter. Two instances that
                // differ only in language are unequal, even though they print the same.
                if (Intrinsics.areEqual(this.country, otherInfo.country) && Intrinsics.areEqual(this.displayName, otherInfo.displayName) && Intrinsics.areEqual(this.iso3Code, otherInfo.iso3Code) && Intrinsics.areEqual(this.language, otherInfo.language)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override public int hashCode() {
        String value = this.country;
        int languageHash = 0;
        // This builds the usual 31-based polynomial ((c*31+d)*31+i)*31+l over the field hashes,
        // and a null field counts as 0. For example, hashes 1, 2, 3 and 4 give ((31+2)*31+3)*31+4
        // = 31810, and larger values wrap around on int overflow.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.displayName;
        int sum = (value != null ? value.hashCode() : 0) + result;
        result = sum * 31;
        value = this.iso3Code;
        sum = (value != null ? value.hashCode() : 0) + result;
        result = sum * 31;
        value = this.language;
        if (value != null) {
            languageHash = value.hashCode();
        }

        return result + languageHash;
    }

    @NotNull public String toString() {
        // Only the display name is returned, so unequal instances with the same display name have
        // the same string form.
        return this.displayName;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with an empty string
    public CountryInfo(String country, String displayName, String iso3Code, String language, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is country, 2 is displayName, 4 is iso3Code and 8 is language. For example, mask 6
        // blanks displayName and iso3Code and keeps the passed country and language; marker is
        // never read.
        this((mask & 1) != 0 ? "" : country,
                (mask & 2) != 0 ? "" : displayName,
                (mask & 4) != 0 ? "" : iso3Code,
                (mask & 8) != 0 ? "" : language);
    }
}
