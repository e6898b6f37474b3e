/*
 * Parses date strings and formats dates with SimpleDateFormat patterns. The two enums map each
 * input or output kind to a pattern string resource and a locale. The static methods build fresh
 * formatters from resources on each call and return null when the input is null or cannot be
 * parsed. An instance keeps one input and one output formatter for repeated mapping and throws on
 * unparsable text.
 */
package com.dalbelio.utils;

import android.content.Context;

import com.dalbelio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TLDateMapper {

    SimpleDateFormat inputFormatter;
    SimpleDateFormat outputFormatter;
    String result;

    public enum InputType {
        DEFAULT, DEFAULT_JAPANESE, RSS_ENGLISH_LOCALE, TWITTER_ENGLISH_LOCALE, TWITTER_SEARCH;

        /**
         * DEFAULT and DEFAULT_JAPANESE share one pattern resource and differ only in locale.
         */
        public int toStringId() {
            switch (this) {
                case RSS_ENGLISH_LOCALE:
                    return R.string.input_date_format_rss_english;
                case TWITTER_ENGLISH_LOCALE:
                    return R.string.input_date_format_twitter_english;
                case TWITTER_SEARCH:
                    return R.string.input_date_format_twitter_search;
                default:
                    return R.string.input_date_format;
            }
        }

        /**
         * RSS and Twitter inputs are parsed in English, so English month and weekday names parse
         * whatever the device language is; DEFAULT follows the device locale.
         */
        public Locale toLocale() {
            switch (this) {
                case RSS_ENGLISH_LOCALE:
                case TWITTER_ENGLISH_LOCALE:
                case TWITTER_SEARCH:
                    return Locale.ENGLISH;
                case DEFAULT_JAPANESE:
                    return Locale.JAPANESE;
                default:
                    return Locale.getDefault();
            }
        }
    }

    public enum OutputType {
        DEFAULT,
        SHORT,
        LONG,
        DUEDATE,
        START,
        END,
        SYMBOLIC,
        SYMBOLIC_SHORT,
        UPDATE,
        COUPON_DUEDATE,
        SIMPLE;

        public int toStringId() {
            switch (this) {
                case SHORT:
                    return R.string.output_date_format_short;
                case LONG:
                    return R.string.output_date_format_long;
                case DUEDATE:
                    return R.string.output_date_format_duedate;
                case START:
                    return R.string.output_date_format_start;
                case END:
                    return R.string.output_date_format_end;
                case SYMBOLIC:
                    return R.string.output_date_format_symbolic;
                case SYMBOLIC_SHORT:
                    return R.string.output_date_format_symbolic_short;
                case UPDATE:
                    return R.string.output_date_format_update;
                case COUPON_DUEDATE:
                    return R.string.output_date_format_coupon;
                case SIMPLE:
                    return R.string.output_date_format_simple;
                default:
                    return R.string.output_date_format;
            }
        }

        public Locale toLocale() {
            // Output always uses the device locale, so month and weekday names follow the user's
            // language.
            return Locale.getDefault();
        }
    }

    /**
     * Creates a TLDateMapper with the given input and output formats.
     *
     * @param inputFormat
     * @param outputFormat
     * @param locale
     */
    public TLDateMapper(String inputFormat, String outputFormat, Locale locale) {
        // These formatters are shared by every map call on this object, and SimpleDateFormat keeps
        // mutable state, so one instance should not be used from several threads at once.
        inputFormatter = new SimpleDateFormat(inputFormat, locale);
        outputFormatter = new SimpleDateFormat(outputFormat, locale);
    }

    public TLDateMapper(String inputFormat, String outputFormat) {
        this(inputFormat, outputFormat, Locale.getDefault());
    }

    public TLDateMapper(Context context, InputType inputType, OutputType outputType) {
        inputFormatter = new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
        outputFormatter = new SimpleDateFormat(context.getString(outputType.toStringId()), outputType.toLocale());
    }

    public TLDateMapper(Context context, OutputType outputType) {
        this(context, InputType.DEFAULT, outputType);
    }

    public static Date getDate(Context context, String date) {
        return getDate(context, date, InputType.DEFAULT);
    }

    public static String getDateStringAgo(Context context, String dateStr) {
        return TLDateMapper.getDateStringAgo(context, dateStr, InputType.DEFAULT);
    }

    /**
     * Builds the input parser for the given type and leaves the wording to
     * TLUtility.getDateStringAgo.
     */
    public static String getDateStringAgo(Context context, String dateStr, InputType inputType) {
        SimpleDateFormat input = new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
        return TLUtility.getDateStringAgo(context, dateStr, input);
    }

    /**
     * Returns null both for a null string and for text the pattern cannot parse; callers cannot
     * tell the two cases apart.
     */
    public static Date getDate(Context context, String dateStr, InputType inputType) {
        Date dateValue = null;
        if (dateStr != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
            try {
                dateValue = inputFormat.parse(dateStr);
            } catch (ParseException e) {
                // Do nothing.
            }
        }
        return dateValue;
    }

    /**
     * Parses with the DEFAULT input type, then formats; a null or unparsable string yields null.
     */
    public static String map(Context context, String dateStr, OutputType outputType) {
        Date dateValue = getDate(context, dateStr);
        return map(context, dateValue, outputType);
    }

    public static String map(Context context, String dateStr, TLDateMapper.InputType inputType, TLDateMapper.OutputType outputType) {
        // 引数で受け取った文字列を指定されたフォーマットで日付に変換する
        Date dateValue = getDate(context, dateStr, inputType);
        return map(context, dateValue, outputType);
    }

    public static String map(Context context, Date date, OutputType outputType) {
        return map(context, date, outputType, null);
    }

    /**
     * A null context, date or output type yields null. Without tz the formatter keeps its default
     * time zone, which is the device's.
     */
    public static String map(Context context, Date date, OutputType outputType, TimeZone tz) {
        // 日付が取得できていれば
        if (context != null && date != null && outputType != null) {
            SimpleDateFormat outputFormat = new SimpleDateFormat(context.getString(outputType.toStringId()), outputType.toLocale());
            if (tz != null) {
                outputFormat.setTimeZone(tz);
            }
            return outputFormat.format(date);
        }
        return null;
    }

    /**
     * Returns a new formatter on each call, so a caller can keep it for its own thread.
     */
    public static SimpleDateFormat getInputFormat(Context context, InputType inputType) {
        return new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
    }

    public String map(String input) {
        try {
            // Unlike the static map methods, this one throws RuntimeException on unparsable text;
            // only null input gives null.
            return (input == null) ? null : outputFormatter.format(inputFormatter.parse(input));
        } catch (ParseException e) {
            throw new RuntimeException("com.dalbelio.TLDateMapper error.(parse exception)");
        }
    }

    public String map(Date input) {
        return (input == null) ? null : outputFormatter.format(input);
    }
}
