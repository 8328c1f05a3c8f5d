package jp.co.ixvomex.solitaire;

public final class BuildConfig {

}
