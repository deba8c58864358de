/*
 * Converts date strings between an input pattern and an output pattern, each taken from a string
 * resource and a locale chosen by an enum constant. Static helpers build a fresh SimpleDateFormat
 * on every call and hold no state: getDate parses, and map formats. getDate returns null on null
 * or unparseable input, and map passes null through. Instances instead build one input and one
 * output formatter in the constructor, and map(String) parses and then reformats with them.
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

    /**
     * Picks the output pattern resource; DEFAULT falls to the default case, the generic
     * output_date_format string.
     */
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

        /**
         * Every constant formats in the device default locale, so month and weekday names follow
         * the user's language.
         */
        public Locale toLocale() {
            switch (this) {
                default:
                    return Locale.getDefault();
            }
        }
    }


    /**
     * Each constant selects a parse pattern and a locale; the English feed types need
     * Locale.ENGLISH so month and day names match whatever the device language is.
     */
    public enum InputType {
        DEFAULT,
        DEFAULT_JAPANESE,
        RSS_ENGLISH_LOCALE,//英語版のRSSのformatはすべてLocale.ENGLISHなので注意
        TWITTER_ENGLISH_LOCALE,
        TWITTER_SEARCH;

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
         * DEFAULT has no case here and falls through to the device default locale, while
         * DEFAULT_JAPANESE forces Japanese.
         */
        public Locale toLocale() {
            switch (this) {
                case RSS_ENGLISH_LOCALE:
                    return Locale.ENGLISH;
                case TWITTER_ENGLISH_LOCALE:
                    return Locale.ENGLISH;
                case TWITTER_SEARCH:
                    return Locale.ENGLISH;
                case DEFAULT_JAPANESE:
                    return Locale.JAPANESE;
            }
            return Locale.getDefault();
        }
    }


    /**
     * Built once per instance and reused by every map call; SimpleDateFormat is not thread-safe,
     * so one instance should not be used from several threads at once.
     */
    SimpleDateFormat inputFormatter;

    SimpleDateFormat outputFormatter;

    String result;


    /**
     * Both formatters share the one locale given here, unlike the Context constructor, where each
     * enum supplies its own locale.
     */
    public TLDateMapper(String inputDateFormat, String outputDateFormat, Locale locale) {
        this.inputFormatter = new SimpleDateFormat(inputDateFormat, locale);
        this.outputFormatter = new SimpleDateFormat(outputDateFormat, locale);
    }

    public TLDateMapper(String inputDateFormat, String outputDateFormat) {
        this(inputDateFormat, outputDateFormat, Locale.getDefault());
    }

    /**
     * Resolves both patterns through the Context once; the Context is not stored, so it only needs
     * to be valid during construction.
     */
    public TLDateMapper(Context context, InputType intputType, OutputType outputType) {
        // DefaultではローカライズされたDateのsimpledateformat
        this.inputFormatter = new SimpleDateFormat(context.getString(intputType.toStringId()), intputType.toLocale());
        this.outputFormatter = new SimpleDateFormat(context.getString(outputType.toStringId()), outputType.toLocale());
    }

    public TLDateMapper(Context context, OutputType outputType) {
        this(context, InputType.DEFAULT, outputType);
    }


    public static Date getDate(Context context, String date) {
        return getDate(context, date, InputType.DEFAULT);
    }


    public static String getDateStringAgo(Context context, String date) {
        return getDateStringAgo(context, date, InputType.DEFAULT);
    }

    /**
     * Builds the parse formatter for the chosen input type and passes it, with the raw string, to
     * TLUtility.getDateStringAgo.
     */
    public static String getDateStringAgo(Context context, String date, InputType intputType) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat(context.getString(intputType.toStringId()), intputType.toLocale());

        return TLUtility.getDateStringAgo(context, date, inputFormatter);
    }


    /**
     * Null or unparseable input yields null rather than an exception, so callers must null-check.
     * SimpleDateFormat.parse(String) reads from the start of the string, so trailing text after a
     * valid date is ignored.
     */
    public static Date getDate(Context context, String date, InputType intputType) {
        if (date == null) {
            return null;
        } else {
            // inputのformat dateに変換。
            SimpleDateFormat inputFormatter = new SimpleDateFormat(context.getString(intputType.toStringId()), intputType.toLocale());
            try {
                return inputFormatter.parse(date);
            } catch (ParseException e) {
                return null;
            }
        }
    }


    /**
     * Chains parsing and formatting, so a bad string becomes null in getDate and then null here,
     * with no exception.
     */
    public static String map(Context context, String date, OutputType outputType) {
        return map(context, getDate(context, date), outputType);
    }


    public static String map(Context context, String date, InputType inputType, OutputType outputType) {
        return map(context, getDate(context, date, inputType), outputType);
    }


    public static String map(Context context, Date date, OutputType outputType) {
        return map(context, date, outputType, null);
    }

    /**
     * Returns null if context, date or outputType is null. With a null timeZone the formatter
     * keeps the default zone; passing UTC makes an instant at 00:30 UTC print its UTC date even on
     * a device set nine hours ahead.
     */
    public static String map(Context context, Date date, OutputType outputType, TimeZone timeZone) {

        if (context == null || date == null || outputType == null) {
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(outputType.toStringId()), outputType.toLocale());
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }

        return formatter.format(date);
    }


    /**
     * Returns the same kind of parse formatter getDate builds, for callers that parse many strings
     * with one formatter.
     */
    public static SimpleDateFormat getInputFormat(Context context, InputType inputType) {
        return new SimpleDateFormat(context.getString(inputType.toStringId()), inputType.toLocale());
    }

    /**
     * Unlike the static getDate, an unparseable string here throws a RuntimeException instead of
     * returning null; only null input returns null.
     */
    public String map(String date) {

        if (date == null) {
            return null;
        }

        try {
            return this.outputFormatter.format(this.inputFormatter.parse(date));
        } catch (ParseException e) {
            throw new RuntimeException("com.dalbelio.TLDateMapper error.(parse exception)");
        }
    }

    /**
     * Formats an already parsed Date with the instance output pattern and skips the input
     * formatter.
     */
    public String map(Date date) {
        if (date == null) {
            return null;
        } else {
            return this.outputFormatter.format(date);
        }
    }


}
