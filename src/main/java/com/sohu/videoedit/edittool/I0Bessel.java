/*
 * Evaluates the modified Bessel function I0 for any real x by splitting |x| into three ranges,
 * each with its own table of piecewise polynomials evaluated by Horner's rule. Below 8.5, and from
 * 8.5 to 12.5, the polynomial value is the result itself. From 12.5 up, that value is multiplied
 * by sqrt(60/|x|) times e^|x|. Because only the absolute value is used, value(-x) equals value(x).
 */
package com.sohu.videoedit.edittool;

/**
 * An implementation of the modified Bessel function of order I_0(x) using piecewise polynomial approximations.
 */
public class I0Bessel {

	/**
	 * Five pieces of 13 coefficients, highest power first, in the variable x*x/16; the piece index
	 * is its integer part, which stays in 0..4 because |x| < 8.5 keeps it below 4.52.
	 */
	private static final double[] smallRangeCoeffs =
			{8.524682068201687e-11, 2.5966600546497407e-9, 7.968999456864018e-8, 1.990671040966775e-6,
					4.0312469446528e-5, 6.449987160622426e-4, 0.007901234576193059, 0.07111111110920705, 0.4444444444447249,
					1.7777777777777533, 4.000000000000001, 4.000000000000000, 1.000000000000000, 1.1520919130377196e-10,
					2.2287613013610985e-9, 8.190395193069459e-8, 1.9821560631611546e-6, 4.033546194091013e-5,
					6.449533097443221e-4, 0.007901301261146751, 0.07111103816087556, 0.444444503190627, 1.777777743914645,
					4.000000013233794, 3.9999999968569013, 1.0000000003426703, 1.547687078051524e-10, 1.2685004214732975e-9,
					9.277686185111423e-8, 1.9063070109379044e-6, 4.069800438991794e-5, 6.437044724429807e-4,
					0.007904474945844498, 0.07110505241174936, 0.44445280640924756, 1.777769493443211, 4.000005580882401,
					3.9999977081165743, 1.000000433394932, 2.0675200625006794e-10, -6.168955470512568e-10,
					1.243676591540157e-7, 1.5830429403520612e-6, 4.2947227560776585e-5, 0.0006324986166507344,
					0.007945447284095393, 0.07099432778566186, 0.44467219586283, 1.7774588182255375, 4.000303898625272,
					3.9998233869142057, 1.0000472932961288, 2.747568479498271e-10, -3.899147207652133e-9, 1.973017048397605e-7,
					5.965153156196767e-7, 5.199297147474899e-5, 0.0005732733867543377, 0.008229314383653041,
					0.06999093485872804, 0.44726764292723986, 1.7726685170014087, 4.00629078637127, 3.9952750700487845,
					1.001635434665418};
	/**
	 * Five pieces of 14 coefficients, highest power first, one for each integer part 8 to 12 of
	 * |x|, evaluated in the fractional part of |x|.
	 */
	private static final double[] midRangeCoeffs =
			{6.785236714494553e-8, 4.6266061382821827e-7, 6.970313581235407e-6, 7.663766346295323e-5, 7.911351522261269e-4,
					0.007340120473110381, 0.060677114958668836, 0.43994941411651567, 2.742001709766175, 14.28966192174086,
					59.82060964032071, 188.7899868119915, 399.8731367825601, 427.5641157218048, 1.8042097874891098e-7,
					1.2277164312044637e-6, 1.8484393221474274e-5, 0.0002029399590009131, 0.0020918539850246208,
					0.01937531565403395, 0.15985869016767185, 1.1565260527420642, 7.189634122420607, 37.35477381194748,
					155.8099316426627, 489.5211371158541, 1030.9147225169565, 1093.5883545113747, 4.801730561318749e-7,
					3.26131784391238e-6, 4.907313750816616e-5, 5.380650667648759e-4, 0.005538791829105187, 0.05122371748878655,
					0.42190298621367917, 3.0463625987357354, 18.895299447327734, 97.91518902945546, 407.13940115493494,
					1274.3088990480583, 2670.9883037012546, 2815.7166284662544, 1.2789926338424624e-6, 8.671826306760492e-6,
					1.304150882129993e-4, 0.0014282247373727478, 0.014684070635768789, 0.13561403190404187, 1.1152592585977394,
					8.038708855946538, 49.76131889589548, 257.2684232313529, 1066.8543146269567, 3328.3874581009636,
					6948.858659812164, 7288.489339821248, 3.409350368197033e-6, 2.3079025203103375e-5, 0.00034691373283901833,
					0.0037949949772229084, 0.038974209677945605, 0.35949483804148785, 2.952287889353953, 21.246564609514287,
					131.28727387146174, 677.3810709329667, 2802.3724744545048, 8718.573142079826, 18141.348781638833,
					18948.925349296307};
	/**
	 * Five pieces of 9 coefficients in the variable 60/|x|, which lies in (0, 4.8] for |x| >=
	 * 12.5; its integer part selects the piece.
	 */
	private static final double[] largeRangeCoeffs =
			{2.5568678676452704e-15, 3.039395379230592e-14, 6.334375199109483e-13, 1.504129801183301e-11, 4.4569436918556543e-10,
					1.746393051427168e-8, 1.0059224011079853e-6, 1.0729838945088577e-4, 0.05150322693642528,
					5.252796399171156e-15, 7.202118481421006e-15, 7.256142122990480e-13, 1.4823121466731044e-11, 4.4602670450376247e-10,
					1.746360006178868e-8, 1.0059226091322347e-6, 1.0729838937545111e-4, 0.0515032269364373,
					1.336591735935807e-14, -1.2932643065888545e-13, 1.7450199447905602e-12, 1.041905120905698e-11, 4.580478819805983e-10,
					1.744240545007355e-8, 1.0059461453281293e-6, 1.0729837434500161e-4, 0.051503226940658446,
					5.3771611477352306e-14, -1.139619300641373e-12, 1.2858641335221653e-11, -5.980208600457006e-11, 7.366689430592951e-10,
					1.6731837150730355e-8, 1.0070831435812128e-6, 1.0729733111203705e-4, 0.051503227360726295,
					3.781949208485893e-14, -4.860049688858804e-13, 1.6898350504817224e-12, 4.588462432752426e-11, 1.2521615963377513e-10,
					1.895965843775473e-8, 1.0020716710561354e-6, 1.0730371198569276e-4, 0.05150322383300231};

	/**
	 * NaN fails both range tests and reaches the last branch, where 60/NaN casts to index 0 and
	 * the result is NaN.
	 */
	public static double value(double x) {
		double absX = Math.abs(x);
		double l;
        if (absX < 8.5) {
            // At x = 0, y is 0, so every term but the last vanishes and the result is the final
            // coefficient of piece 0, 1.0, matching I0(0) = 1.
            double y = absX*absX/16.0;
            // For x = 6, y = 2.25, so m = 2*13 = 26 and coefficients 26 to 38 are used.
            int m = ((int)y) * 13;
            l = smallRangeCoeffs[m];
            l = l*y + smallRangeCoeffs[m+1];
            l = l*y + smallRangeCoeffs[m+2];
            l = l*y + smallRangeCoeffs[m+3];
            l = l*y + smallRangeCoeffs[m+4];
            l = l*y + smallRangeCoeffs[m+5];
            l = l*y + smallRangeCoeffs[m+6];
            l = l*y + smallRangeCoeffs[m+7];
            l = l*y + smallRangeCoeffs[m+8];
            l = l*y + smallRangeCoeffs[m+9];
            l = l*y + smallRangeCoeffs[m+10];
            l = l*y + smallRangeCoeffs[m+11];
            l = l*y + smallRangeCoeffs[m+12];
		} else if (absX < 12.5) {
        	// For |x| = 10.3, m is 10 and y is 0.3, so the piece offset becomes (10-8)*14 = 28.
        	int m = (int)absX;
        	double y = absX - m;
        	m = (m-8)*14;
        	l = midRangeCoeffs[m];
        	l = l*y + midRangeCoeffs[m+1];
        	l = l*y + midRangeCoeffs[m+2];
        	l = l*y + midRangeCoeffs[m+3];
        	l = l*y + midRangeCoeffs[m+4];
        	l = l*y + midRangeCoeffs[m+5];
        	l = l*y + midRangeCoeffs[m+6];
        	l = l*y + midRangeCoeffs[m+7];
        	l = l*y + midRangeCoeffs[m+8];
        	l = l*y + midRangeCoeffs[m+9];
        	l = l*y + midRangeCoeffs[m+10];
        	l = l*y + midRangeCoeffs[m+11];
        	l = l*y + midRangeCoeffs[m+12];
        	l = l*y + midRangeCoeffs[m+13];
        } else {
            double y = 60.0/absX;
            // For |x| = 20, y = 3 and m = 27; as |x| grows, y shrinks toward 0 and the choice
            // moves toward piece 0.
            int m = (int)y*9;
            l = largeRangeCoeffs[m];
            l = l*y + largeRangeCoeffs[m+1];
            l = l*y + largeRangeCoeffs[m+2];
            l = l*y + largeRangeCoeffs[m+3];
            l = l*y + largeRangeCoeffs[m+4];
            l = l*y + largeRangeCoeffs[m+5];
            l = l*y + largeRangeCoeffs[m+6];
            l = l*y + largeRangeCoeffs[m+7];
            l = l*y + largeRangeCoeffs[m+8];
            // Math.exp overflows to infinity once |x| passes about 709, and the result then does
            // too.
            l = l * Math.sqrt(y) * Math.exp(absX);
        }
        return l;
	}
}
