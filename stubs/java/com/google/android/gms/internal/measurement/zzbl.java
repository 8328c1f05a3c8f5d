// Stand-in for a Google measurement internal kind (its obfuscated form): only its name is read.
package com.google.android.gms.internal.measurement;

public enum zzbl {
}
