/*
 * Static one-line helpers that build strings, fill views, bundles, maps and sets, run SQL
 * statements and do Kotlin-style null checks. No method keeps state or calls another method here;
 * each works only on its arguments, and many change a caller's StringBuilder, map or view in
 * place. The StringBuilder helpers return the builder's whole content, not just the appended part,
 * so a builder reused across calls keeps growing.
 */
package app.util.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.mlkit_common.zzbe;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdi;
import com.google.android.gms.internal.mlkit_vision_common.zzag;
import com.google.android.gms.measurement.internal.zzfs;
import com.google.firebase.encoders.FieldDescriptor;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtilsKt;
import app.core.SessionManager;
import app.ktp.edit.EditKtpDialog;
import app.ui.dialog.SortFilterDialog;
import app.ui.dialog.AppDialog;

import net.velrolia.ewallet.ui.more.ChangePINActivity;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small shared helpers for string building, views, bundles and null checks.
 */
public class Helpers {

	/**
	 * Appends in argument order: with sb holding "x" and p, r, q = "a", "b", "c", the result is
	 * "xabc".
	 */
	public static String joinThree(StringBuilder sb, String p, String r, String q) { sb.append(p); sb.append(r); sb.append(q); return sb.toString(); }

	/**
	 * The list is appended through its toString, so [1, 2] with ';' adds "[1, 2];".
	 */
	public static String appendListAndChar(StringBuilder sb, List<?> list, char ch) { sb.append(list).append(ch); return sb.toString(); }

	/**
	 * Appends the epoch-millisecond number from getTime, not a formatted date.
	 */
	public static String appendTimestamp(Timestamp ts, StringBuilder sb) { sb.append(ts.getTime()); return sb.toString(); }

	/**
	 * Writes format plus the session's getNoHp value into tv1, but returns the text of tv2, a
	 * different view.
	 */
	public static String formatAndReadText(SessionManager.Companion session, String format, TextView tv1, TextView tv2) { tv1.setText(Intrinsics.stringPlus(format, session.getInstance().getNoHp())); return tv2.getText().toString(); }

	public static String appendParserPosition(XmlPullParser xrp, StringBuilder sb, String str) { sb.append(xrp.getPositionDescription()).append(str); return sb.toString(); }

	/**
	 * Only the first ct entries of ag are used as arguments; a ct above ag.length pads with nulls,
	 * and a negative ct throws NegativeArraySizeException.
	 */
	public static String formatArgs(Object[] ag, int ct, String fm, String nm) { String s = String.format(fm, Arrays.copyOf(ag, ct)); Intrinsics.checkNotNullExpressionValue(s, nm); return s; }

	public static StringBuilder newBuilder(String s) { return new StringBuilder().append(s); }

	/**
	 * b is appended as decimal digits: ("id", 7, "x") gives "id7x".
	 */
	public static StringBuilder buildString(String a, int b, String c) { return new StringBuilder().append(a).append(b).append(c); }

	/**
	 * Wall-clock milliseconds, so a later call can return less if the system clock is set back.
	 */
	public static long nowMillis() { return new Date().getTime(); }

	public static StringBuilder concatPairToBuilder(String a, String b) { return new StringBuilder().append(a).append(b); }

	/**
	 * Stores the incoming list under day, then reassigns only the local variable. With map {}, day
	 * 2, list [a] and week w, the map becomes {2: [a]} and a new list [w] is returned.
	 */
	public static ArrayList<String> putAndCreateList(int day, HashMap<Integer, ArrayList<String>> map, ArrayList<String> list, int size, String week) { map.put(day, list); list = new ArrayList<>(size); list.add(week); return list; }

	/**
	 * Adds week to list, but stores newList, not list, under day, and returns a third, empty list
	 * with capacity size.
	 */
	public static ArrayList<String> addPutNewList(ArrayList<String> list, String week, int day, HashMap<Integer, ArrayList<String>> map, ArrayList<String> newList, int size) { list.add(week); map.put(day, newList); return new ArrayList<>(size); }

	/**
	 * The returned set is empty and unrelated to the map; size is only its initial capacity.
	 */
	public static HashSet<String> putAndNewSet(HashMap<String, TableInfo.Column> map, String key, TableInfo.Column value, int size) { map.put(key, value); return new HashSet<>(size); }

	/**
	 * c2, c3 and the return value share the immutable empty list, so adding to it throws
	 * UnsupportedOperationException; if c1 equals c2 or c3, list is replaced by the empty list.
	 */
	public static List<?> putEmptyLists(HashMap<Class, List<?>> map, Class c1, List<?> list, Class c2, Class c3) { map.put(c1, list); map.put(c2, Collections.emptyList()); map.put(c3, Collections.emptyList()); return Collections.emptyList(); }

	public static void setFormattedDouble(double nominal, String cur, String pay, TextView output) { output.setText(Intrinsics.stringPlus(AppUtilsKt.formatNumber(nominal, cur), pay)); }

	/**
	 * cur comes before the plain integer, so "USD " and 5000 give "USD 5000", with no grouping.
	 */
	public static void setFormattedInt(int v, String cur, TextView output) { output.setText(Intrinsics.stringPlus(cur, v)); }

	/**
	 * nm names the context in the exception thrown if getContext returned null.
	 */
	public static void setTextColorFromResource(View view, String nm, int colorRes, TextView target) { Context ctx = view.getContext(); Intrinsics.checkNotNullExpressionValue(ctx, nm); target.setTextColor(AppUtilsKt.resolveColor(ctx, colorRes)); }

	public static void setTextFromResource(View view, String nm, int resId, TextView target) { Context ctx = view.getContext(); Intrinsics.checkNotNullExpressionValue(ctx, nm); target.setText(AppUtilsKt.resolveString(ctx, resId)); }

	public static void setDefaultItemAnimator(RecyclerView rv) { rv.setItemAnimator(new DefaultItemAnimator()); }

	public static Intent newIntentWithExtra(Context ctx, Class cls, String key, String val) { Intent i = new Intent(ctx, cls); i.putExtra(key, val); return i; }

	/**
	 * Runs the statements in argument order; if one throws, the later ones are skipped and nothing
	 * is rolled back here.
	 */
	public static void executeStatements(SupportSQLiteDatabase db, String s1, String s2, String s3, String s4) { db.execSQL(s1); db.execSQL(s2); db.execSQL(s3); db.execSQL(s4); }

	/**
	 * This helper and the two after it differ only in which zzay() accessor (zzd, zzj or zzk)
	 * receives msg through zza.
	 */
	public static void logError(zzfs place, String msg) { place.zzay().zzd().zza(msg); }

	public static void logInfo(zzfs place, String msg) { place.zzay().zzj().zza(msg); }

	public static void logWarning(zzfs place, String msg) { place.zzay().zzk().zza(msg); }

	/**
	 * num follows msg with no separator: ("T", 3, "count=") logs "count=3" under tag T.
	 */
	public static void logDebugWithNumber(String tag, int num, String msg) { Log.d(tag, msg + num); }

	/**
	 * Checks the pairs in order, each value against the name after it, so the first null value
	 * throws and later pairs go unchecked.
	 */
	public static void checkPairs(String a, String s1, String b, String s2, String c, String s3) { Intrinsics.checkNotNullParameter(a, s1); Intrinsics.checkNotNullParameter(b, s2); Intrinsics.checkNotNullParameter(c, s3); }

	/**
	 * (10 - 4) * 0.5 + 1 gives 4.0; float arithmetic rounds.
	 */
	public static float interpolate(float a, float b, float c, float offset) { return (a - b) * c + offset; }

	public static void checkFourPairs(String a, String s1, String b, String s2, String c, String s3, String d, String s4) { Intrinsics.checkNotNullParameter(a, s1); Intrinsics.checkNotNullParameter(b, s2); Intrinsics.checkNotNullParameter(c, s3); Intrinsics.checkNotNullParameter(d, s4); }

	/**
	 * Double.hashCode(0.0) is 0, so p=1 and q=31 give 31. -0.0 hashes to Integer.MIN_VALUE and
	 * gives a different result, and the int product wraps on overflow.
	 */
	public static int hashDouble(double d, int p, int q) { return (Double.hashCode(d) + p) * q; }

	public static void appendIntCharSetText(StringBuilder sb, int num, char ch, TextView tv) { sb.append(num).append(ch); tv.setText(sb.toString()); }

	/**
	 * Uses the single-argument getColor, which ignores the theme; the returned view is null when
	 * the dialog has no view.
	 */
	public static View setColorFromResource(SortFilterDialog dialog, int res, AppCompatTextView target) { target.setTextColor(dialog.getResources().getColor(res)); return dialog.getView(); }

	public static void appendIntSetText(StringBuilder sb, int num, TextView tv) { sb.append(num); tv.setText(sb.toString()); }

	/**
	 * requireContext throws IllegalStateException when the dialog is not attached.
	 */
	public static View setBackgroundFromResource(EditKtpDialog dialog, String nm, int res, AppCompatEditText target) { Context ctx = dialog.requireContext(); Intrinsics.checkNotNullExpressionValue(ctx, nm); target.setBackground(AppUtilsKt.resolveDrawable(ctx, res)); return dialog.getView(); }

	public static void appendStringSetText(StringBuilder sb, String str, TextView tv) { sb.append(str); tv.setText(sb.toString()); }

	/**
	 * The parcel is recycled after the binder is read, so the caller must not use p again.
	 */
	public static IObjectWrapper readBinderWrapper(Parcel p) { IObjectWrapper w = IObjectWrapper.Stub.asInterface(p.readStrongBinder()); p.recycle(); return w; }

	/**
	 * If a equals c, d replaces b.
	 */
	public static Bundle newStringBundle(String a, String b, String c, String d) { Bundle b2 = new Bundle(); b2.putString(a, b); b2.putString(c, d); return b2; }

	/**
	 * Same pattern as withBarcodeProperty and withVisionProperty: a fresh zzbe takes a through
	 * zza, and its zzb() result is added as a property before build.
	 */
	public static FieldDescriptor withCommonProperty(int a, FieldDescriptor.Builder b) { zzbe p = new zzbe(); p.zza(a); return b.withProperty(p.zzb()).build(); }

	public static void appendStringSetTextView(StringBuilder sb, String s, AppCompatTextView tv) { sb.append(s); tv.setText(sb.toString()); }

	public static FieldDescriptor withBarcodeProperty(int v, FieldDescriptor.Builder b) { zzdi p = new zzdi(); p.zza(v); return b.withProperty(p.zzb()).build(); }

	/**
	 * The whole builder content, including earlier appends, is parsed as HTML.
	 */
	public static void appendHtmlToView(StringBuilder sb, String a, String b, TextView tvHLA) { sb.append(a).append(b); tvHLA.setText(Html.fromHtml(sb.toString())); }

	public static FieldDescriptor withVisionProperty(int a, FieldDescriptor.Builder b) { zzag p = new zzag(); p.zza(a); return b.withProperty(p.zzb()).build(); }

	public static void appendFour(StringBuilder sb, String a, String b, String c, String d) { sb.append(a).append(b).append(c).append(d); }

	/**
	 * wid is only the initial capacity, not a limit; a negative wid throws
	 * NegativeArraySizeException.
	 */
	public static String buildStringInt(int wid, String s1, int num) { StringBuilder sb = new StringBuilder(wid); sb.append(s1).append(num); return sb.toString(); }

	/**
	 * Duplicates collapse, so the set may grow by fewer than four.
	 */
	public static void addFourToSet(HashSet<String> set, String s1, String s2, String s3, String s4) { set.add(s1); set.add(s2); set.add(s3); set.add(s4); }

	public static String buildStringMixed(int wid, String s1, int num1, String s2, int num2) { StringBuilder sb = new StringBuilder(wid); sb.append(s1).append(num1).append(s2).append(num2); return sb.toString(); }

	/**
	 * Equal keys leave only c2 in the bundle.
	 */
	public static Bundle serializableBundle(String k1, AppDialog.DialogCategory c1, String k2, AppDialog.DialogType c2) { Bundle b = new Bundle(); b.putSerializable(k1, c1); b.putSerializable(k2, c2); return b; }

	/**
	 * holder is only null-checked; the result is uri.toString(), checked under the name ss.
	 */
	public static String uriToString(Object holder, String s, Uri uri, String ss) { Intrinsics.checkNotNullExpressionValue(holder, s); String s2 = uri.toString(); Intrinsics.checkNotNullExpressionValue(s2, ss); return s2; }

	/**
	 * parent only supplies the context; vg is the root, and with attach true inflate returns vg
	 * instead of the new view.
	 */
	public static View inflateView(ViewGroup parent, String s, int resId, ViewGroup vg, boolean attach) { Intrinsics.checkNotNullParameter(parent, s); return LayoutInflater.from(parent.getContext()).inflate(resId, vg, attach); }

	public static String appendFromView(RecyclerView rv, StringBuilder sb) { sb.append(rv.A()); return sb.toString(); }

	public static View setTextColorFromFragment(AppDialog fragment, String s, int color, AppCompatTextView tvId) { Context ctx = fragment.requireContext(); Intrinsics.checkNotNullExpressionValue(ctx, s); tvId.setTextColor(AppUtilsKt.resolveColor(ctx, color)); return fragment.getView(); }

	/**
	 * Multiplies before dividing and truncates: 10, 3, 4, 1 gives 30 / 4 = 7, plus 1 = 8. A den of
	 * 0 throws ArithmeticException, and size * mult can overflow.
	 */
	public static int scaleValue(int size, int mult, int den, int off) { return (size * mult) / den + off; }

	public static String concatInt(String a, int size) { return a + size; }

	public static String concatLong(String a, long b) { return a + b; }

	public static String concatUri(String a, Uri b) { return a + b; }

	/**
	 * f is rendered through its toString; a null argument becomes "null".
	 */
	public static String concatFragment(String a, Fragment f, String b) { return a + f + b; }

	public static String concatBoth(String a1, TableInfo b1, String a2, TableInfo b2) { return a1 + b1 + a2 + b2; }

	public static String concatTwo(String a1, String a2) { return a1 + a2; }

	public static String concatThree(String a1, String a2, String a3) { return a1 + a2 + a3; }

	/**
	 * getString throws Resources.NotFoundException for an unknown resId.
	 */
	public static String getActivityStringChecked(String s, String s2, ChangePINActivity activity, int resId, String s3) { Intrinsics.checkNotNullExpressionValue(s, s2); String t = activity.getString(resId); Intrinsics.checkNotNullExpressionValue(t, s3); return t; }

	public static String appendIntAndString(StringBuilder sb, int num, String str) { sb.append(num).append(str); return sb.toString(); }

	public static String appendObjectChar(StringBuilder sb, String obj, char ch) { sb.append(obj).append(ch); return sb.toString(); }

	/**
	 * "a".hashCode() is 97, so p=1 and q=31 give 98 * 31 = 3038; a null s throws
	 * NullPointerException.
	 */
	public static int hashStringMix(String s, int p, int q) { return (s.hashCode() + p) * q; }

	public static String appendStringChar(StringBuilder sb, String s, char ch) { sb.append(s).append(ch); return sb.toString(); }

	public static String appendTwoStrings(StringBuilder sb, String a, String b) { sb.append(a).append(b); return sb.toString(); }

}
