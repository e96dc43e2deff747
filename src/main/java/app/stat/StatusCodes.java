/*
 * Groups int status codes into nested interfaces by their leading digits. Each field is implicitly
 * public static final and each nested interface implicitly public static, so a value reads as
 * StatusCodes.Codes107.CODE_107003, or by simple name inside a class that implements the group.
 * Every group holds its bare three-digit code plus six-digit codes that mostly share those leading
 * digits. Some values are declared in two groups and the numbering has gaps, so no range can be
 * assumed contiguous.
 */
package app.stat;

/**
 * There is no Codes103, Codes112, Codes113, Codes115 or Codes118 here; the 103xxx codes sit inside
 * Codes100.
 */
public interface StatusCodes {

    /**
     * Besides its 100xxx codes, this group ends with 103001 to 103004 and then 102067 and 102068.
     */
    interface Codes100 {
        /**
         * These are compile-time constants, so code compiled against them holds the number itself,
         * and changing a value requires recompiling every user.
         */
        int CODE_100 = 100;
        int CODE_100001 = 100001;
        int CODE_100002 = 100002;
        int CODE_100003 = 100003;
        int CODE_100004 = 100004;
        int CODE_100005 = 100005;
        int CODE_100006 = 100006;
        int CODE_100007 = 100007;
        int CODE_100008 = 100008;
        int CODE_100009 = 100009;
        int CODE_100010 = 100010;
        int CODE_100011 = 100011;
        int CODE_100012 = 100012;
        int CODE_100013 = 100013;
        int CODE_100014 = 100014;
        int CODE_100015 = 100015;
        int CODE_100016 = 100016;
        int CODE_100017 = 100017;
        int CODE_100018 = 100018;
        int CODE_100019 = 100019;
        int CODE_100020 = 100020;
        int CODE_100021 = 100021;
        int CODE_100022 = 100022;
        int CODE_100023 = 100023;
        int CODE_100024 = 100024;
        int CODE_100025 = 100025;
        int CODE_100026 = 100026;
        int CODE_100027 = 100027;
        int CODE_100028 = 100028;
        int CODE_100029 = 100029;
        int CODE_100030 = 100030;
        int CODE_100031 = 100031;
        int CODE_100032 = 100032;
        int CODE_100033 = 100033;
        int CODE_100034 = 100034;
        /**
         * Numbering jumps from 100034 to 100038 and again to 100046; no codes in between are
         * declared.
         */
        int CODE_100038 = 100038;
        int CODE_100046 = 100046;
        int CODE_100047 = 100047;
        int CODE_100048 = 100048;
        int CODE_100049 = 100049;
        int CODE_100050 = 100050;
        int CODE_100051 = 100051;
        int CODE_100052 = 100052;
        int CODE_100053 = 100053;
        int CODE_100054 = 100054;
        int CODE_100055 = 100055;
        int CODE_100056 = 100056;
        int CODE_100057 = 100057;
        int CODE_100058 = 100058;
        int CODE_100059 = 100059;
        int CODE_100060 = 100060;
        int CODE_100061 = 100061;
        int CODE_100062 = 100062;
        int CODE_100063 = 100063;
        int CODE_100064 = 100064;
        int CODE_100065 = 100065;
        int CODE_100066 = 100066;
        int CODE_100067 = 100067;
        int CODE_100068 = 100068;
        int CODE_100069 = 100069;
        int CODE_100070 = 100070;
        int CODE_100071 = 100071;
        int CODE_100072 = 100072;
        /**
         * 100073 is not declared; the run goes from 100072 to 100074.
         */
        int CODE_100074 = 100074;
        int CODE_100075 = 100075;
        int CODE_100076 = 100076;
        int CODE_100077 = 100077;
        int CODE_100078 = 100078;
        int CODE_103001 = 103001;
        int CODE_103002 = 103002;
        int CODE_103003 = 103003;
        int CODE_103004 = 103004;
        /**
         * 102067 and 102068 are also declared in Codes102 with the same names and values. A class
         * implementing both interfaces must qualify these names, because a simple-name use is
         * ambiguous and does not compile.
         */
        int CODE_102067 = 102067;
        int CODE_102068 = 102068;
    }

    /**
     * After its 101xxx codes this group ends with 102007, which Codes102 also declares.
     */
    interface Codes101 {
        int CODE_101 = 101;
        int CODE_101001 = 101001;
        int CODE_101002 = 101002;
        int CODE_101003 = 101003;
        int CODE_101004 = 101004;
        int CODE_101005 = 101005;
        int CODE_101006 = 101006;
        int CODE_101007 = 101007;
        int CODE_101008 = 101008;
        int CODE_101009 = 101009;
        int CODE_101010 = 101010;
        int CODE_101011 = 101011;
        int CODE_101012 = 101012;
        int CODE_102007 = 102007;
    }

    /**
     * Holds the bare 102, 102000, 102007, and then codes from 102035 up to 102084 with gaps.
     */
    interface Codes102 {
        int CODE_102 = 102;
        int CODE_102000 = 102000;
        int CODE_102007 = 102007;
        int CODE_102035 = 102035;
        int CODE_102036 = 102036;
        int CODE_102037 = 102037;
        int CODE_102038 = 102038;
        int CODE_102039 = 102039;
        int CODE_102040 = 102040;
        int CODE_102041 = 102041;
        int CODE_102042 = 102042;
        int CODE_102043 = 102043;
        int CODE_102044 = 102044;
        int CODE_102045 = 102045;
        int CODE_102046 = 102046;
        int CODE_102048 = 102048;
        int CODE_102049 = 102049;
        int CODE_102050 = 102050;
        int CODE_102051 = 102051;
        int CODE_102052 = 102052;
        int CODE_102053 = 102053;
        int CODE_102054 = 102054;
        int CODE_102055 = 102055;
        int CODE_102056 = 102056;
        int CODE_102057 = 102057;
        /**
         * Same names and values as the last two entries of Codes100.
         */
        int CODE_102067 = 102067;
        int CODE_102068 = 102068;
        int CODE_102069 = 102069;
        int CODE_102070 = 102070;
        int CODE_102071 = 102071;
        int CODE_102072 = 102072;
        int CODE_102074 = 102074;
        int CODE_102075 = 102075;
        /**
         * Declared between 102075 and 102076, so source order is not numeric order here; scan the
         * whole group before adding a value.
         */
        int CODE_102073 = 102073;
        int CODE_102076 = 102076;
        int CODE_102077 = 102077;
        int CODE_102078 = 102078;
        int CODE_102079 = 102079;
        int CODE_102080 = 102080;
        int CODE_102081 = 102081;
        int CODE_102083 = 102083;
        int CODE_102084 = 102084;
    }

    /**
     * After the bare 104 comes a complete run from 104001 to 104014.
     */
    interface Codes104 {
        int CODE_104 = 104;
        int CODE_104001 = 104001;
        int CODE_104002 = 104002;
        int CODE_104003 = 104003;
        int CODE_104004 = 104004;
        int CODE_104005 = 104005;
        int CODE_104006 = 104006;
        int CODE_104007 = 104007;
        int CODE_104008 = 104008;
        int CODE_104009 = 104009;
        int CODE_104010 = 104010;
        int CODE_104011 = 104011;
        int CODE_104012 = 104012;
        int CODE_104013 = 104013;
        int CODE_104014 = 104014;
    }

    /**
     * Holds only the bare 105.
     */
    interface Codes105 {
        int CODE_105 = 105;
    }

    /**
     * Holds the bare 106 plus 106001 and 106002.
     */
    interface Codes106 {
        int CODE_106 = 106;
        int CODE_106001 = 106001;
        int CODE_106002 = 106002;
    }

    /**
     * Starts at 107003 and skips several stretches, such as 107023, 107030 to 107046, 107067 to
     * 107070 and 107093 to 107094.
     */
    interface Codes107 {
        int CODE_107 = 107;
        int CODE_107003 = 107003;
        int CODE_107004 = 107004;
        int CODE_107005 = 107005;
        int CODE_107006 = 107006;
        int CODE_107007 = 107007;
        int CODE_107008 = 107008;
        int CODE_107009 = 107009;
        int CODE_107010 = 107010;
        int CODE_107011 = 107011;
        int CODE_107012 = 107012;
        int CODE_107013 = 107013;
        int CODE_107014 = 107014;
        int CODE_107015 = 107015;
        int CODE_107016 = 107016;
        int CODE_107017 = 107017;
        int CODE_107018 = 107018;
        int CODE_107019 = 107019;
        int CODE_107020 = 107020;
        int CODE_107021 = 107021;
        int CODE_107022 = 107022;
        int CODE_107024 = 107024;
        int CODE_107025 = 107025;
        int CODE_107026 = 107026;
        int CODE_107027 = 107027;
        int CODE_107028 = 107028;
        int CODE_107029 = 107029;
        int CODE_107047 = 107047;
        int CODE_107048 = 107048;
        int CODE_107049 = 107049;
        int CODE_107054 = 107054;
        int CODE_107055 = 107055;
        int CODE_107056 = 107056;
        int CODE_107057 = 107057;
        int CODE_107058 = 107058;
        int CODE_107059 = 107059;
        int CODE_107060 = 107060;
        int CODE_107061 = 107061;
        int CODE_107062 = 107062;
        int CODE_107063 = 107063;
        int CODE_107064 = 107064;
        int CODE_107065 = 107065;
        int CODE_107066 = 107066;
        int CODE_107071 = 107071;
        int CODE_107076 = 107076;
        int CODE_107077 = 107077;
        int CODE_107078 = 107078;
        int CODE_107079 = 107079;
        int CODE_107080 = 107080;
        int CODE_107081 = 107081;
        int CODE_107082 = 107082;
        int CODE_107083 = 107083;
        int CODE_107084 = 107084;
        int CODE_107085 = 107085;
        int CODE_107086 = 107086;
        int CODE_107087 = 107087;
        int CODE_107088 = 107088;
        int CODE_107089 = 107089;
        int CODE_107090 = 107090;
        int CODE_107091 = 107091;
        int CODE_107092 = 107092;
        int CODE_107095 = 107095;
        int CODE_107096 = 107096;
        int CODE_107097 = 107097;
        int CODE_107098 = 107098;
        int CODE_107100 = 107100;
        int CODE_107101 = 107101;
        int CODE_107102 = 107102;
        int CODE_107103 = 107103;
        int CODE_107104 = 107104;
        int CODE_107105 = 107105;
        int CODE_107106 = 107106;
        int CODE_107107 = 107107;
        int CODE_107108 = 107108;
        int CODE_107109 = 107109;
        /**
         * Same values as Codes102.CODE_102073 and CODE_102074, so implementing both groups makes
         * these simple names ambiguous.
         */
        int CODE_102073 = 102073;
        int CODE_102074 = 102074;
    }

    /**
     * Holds the bare 108 and 108001 to 108003.
     */
    interface Codes108 {
        int CODE_108 = 108;
        int CODE_108001 = 108001;
        int CODE_108002 = 108002;
        int CODE_108003 = 108003;
    }

    /**
     * Starts at 109020, then 109024, then runs from 109027 to 109041 without gaps.
     */
    interface Codes109 {
        int CODE_109 = 109;
        int CODE_109020 = 109020;
        int CODE_109024 = 109024;
        int CODE_109027 = 109027;
        int CODE_109028 = 109028;
        int CODE_109029 = 109029;
        int CODE_109030 = 109030;
        int CODE_109031 = 109031;
        int CODE_109032 = 109032;
        int CODE_109033 = 109033;
        int CODE_109034 = 109034;
        int CODE_109035 = 109035;
        int CODE_109036 = 109036;
        int CODE_109037 = 109037;
        int CODE_109038 = 109038;
        int CODE_109039 = 109039;
        int CODE_109040 = 109040;
        int CODE_109041 = 109041;
    }

    /**
     * Holds the bare 110 and 110001.
     */
    interface Codes110 {
        int CODE_110 = 110;
        int CODE_110001 = 110001;
    }

    /**
     * Declared in no numeric order: 1110xx entries, 1111xx entries and the bare 111 are
     * interleaved, so check the whole list before adding a value so as not to declare one twice.
     */
    interface Codes111 {
        int CODE_111065 = 111065;
        int CODE_111066 = 111066;
        int CODE_111067 = 111067;
        int CODE_111068 = 111068;
        int CODE_111069 = 111069;
        int CODE_111070 = 111070;
        /**
         * 111158 and 111159 are declared here, well before the 1111xx entries near the end of the
         * group.
         */
        int CODE_111158 = 111158;
        int CODE_111080 = 111080;
        int CODE_111159 = 111159;
        int CODE_111081 = 111081;
        int CODE_111082 = 111082;
        int CODE_111083 = 111083;
        int CODE_111078 = 111078;
        int CODE_111079 = 111079;
        int CODE_111084 = 111084;
        int CODE_111085 = 111085;
        int CODE_111086 = 111086;
        int CODE_111087 = 111087;
        int CODE_111088 = 111088;
        int CODE_111089 = 111089;
        int CODE_111104 = 111104;
        int CODE_111105 = 111105;
        int CODE_111106 = 111106;
        int CODE_111107 = 111107;
        int CODE_111108 = 111108;
        int CODE_111109 = 111109;
        int CODE_111110 = 111110;
        int CODE_111111 = 111111;
        int CODE_111112 = 111112;
        int CODE_111113 = 111113;
        int CODE_111114 = 111114;
        int CODE_111115 = 111115;
        int CODE_111116 = 111116;
        /**
         * The bare 111 appears in the middle of the list rather than first, unlike every other
         * group.
         */
        int CODE_111 = 111;
        int CODE_111117 = 111117;
        int CODE_111001 = 111001;
        int CODE_111120 = 111120;
        int CODE_111003 = 111003;
        int CODE_111121 = 111121;
        int CODE_111004 = 111004;
        int CODE_111133 = 111133;
        int CODE_111006 = 111006;
        int CODE_111135 = 111135;
        int CODE_111007 = 111007;
        int CODE_111123 = 111123;
        int CODE_111008 = 111008;
        int CODE_111136 = 111136;
        int CODE_111009 = 111009;
        int CODE_111137 = 111137;
        int CODE_111010 = 111010;
        int CODE_111138 = 111138;
        int CODE_111011 = 111011;
        int CODE_111139 = 111139;
        int CODE_111012 = 111012;
        int CODE_111140 = 111140;
        int CODE_111013 = 111013;
        int CODE_111141 = 111141;
        int CODE_111014 = 111014;
        int CODE_111142 = 111142;
        int CODE_111015 = 111015;
        int CODE_111143 = 111143;
        int CODE_111016 = 111016;
        int CODE_111144 = 111144;
        int CODE_111017 = 111017;
        int CODE_111148 = 111148;
        int CODE_111018 = 111018;
        int CODE_111145 = 111145;
        int CODE_111019 = 111019;
        int CODE_111146 = 111146;
        int CODE_111021 = 111021;
        int CODE_111147 = 111147;
        int CODE_111022 = 111022;
        int CODE_111151 = 111151;
        int CODE_111024 = 111024;
        int CODE_111152 = 111152;
        int CODE_111153 = 111153;
        int CODE_111154 = 111154;
        int CODE_111155 = 111155;
        int CODE_111156 = 111156;
        int CODE_111157 = 111157;
    }

    /**
     * Holds the bare 114 and 114001.
     */
    interface Codes114 {
        int CODE_114 = 114;
        int CODE_114001 = 114001;
    }

    /**
     * Holds the bare 116 and a complete run from 116001 to 116011.
     */
    interface Codes116 {
        int CODE_116 = 116;
        int CODE_116001 = 116001;
        int CODE_116002 = 116002;
        int CODE_116003 = 116003;
        int CODE_116004 = 116004;
        int CODE_116005 = 116005;
        int CODE_116006 = 116006;
        int CODE_116007 = 116007;
        int CODE_116008 = 116008;
        int CODE_116009 = 116009;
        int CODE_116010 = 116010;
        int CODE_116011 = 116011;
    }

    /**
     * Holds the bare 117 and a complete run from 117001 to 117009.
     */
    interface Codes117 {
        int CODE_117 = 117;
        int CODE_117001 = 117001;
        int CODE_117002 = 117002;
        int CODE_117003 = 117003;
        int CODE_117004 = 117004;
        int CODE_117005 = 117005;
        int CODE_117006 = 117006;
        int CODE_117007 = 117007;
        int CODE_117008 = 117008;
        int CODE_117009 = 117009;
    }

    /**
     * Holds the bare 119 plus 119001 and 119002.
     */
    interface Codes119 {
        int CODE_119 = 119;
        int CODE_119001 = 119001;
        int CODE_119002 = 119002;
    }
}
