package roundtrip;

import javax.swing.JOptionPane;

class WindowFunction {

  private static final double TWOPI = 2 * Math.PI;

  /**
   * Static, so every instance writes the same reference. Each call allocates a fresh array first,
   * so arrays returned by earlier calls keep their values.
   */
  private static double[] windowFunction;

  
  /**
   * Each entry matches a case label in calculateWindowFunction character for character; a name
   * spelled any other way falls through to the default dialog.
   */
  static String[] windowNames = new String[] {
				 "Rectangle (none)",
				 "Bartlett",
				 "Welch",
				 "Hamming", 
				 "Hann", 
				 "Blackman",
				 "Exact Blackman",
				 "Blackman-Harris-4",
				 "Blackman-Harris-7",
				 "Nuttall-3",
				 "Nuttall-3a",
				 "Nuttall-3b",
				 "Nuttall-4",
				 "Nuttall-4a",
				 "Nuttall-4b",
				 "Nuttall-4c",
				 "Flat-Top-Fast-3",
				 "Flat-Top-Fast-4",
				 "Flat-Top-Fast-5",
				 "Flat-Top-Min.Lobe-3",
				 "Flat-Top-Min.Lobe-4",
				 "Flat-Top-Min.Lobe-5",
				 "Flat-Top-NI",
				 "Flat-Top-HP",
				 "Flat-Top-SR785",
				 "Flat-Top-HFT70",
				 "Flat-Top-HFT95",
				 "Flat-Top-HFT90D",
				 "Flat-Top-HFT116D",
				 "Flat-Top-HFT144D",
				 "Flat-Top-HFT169D",
				 "Flat-Top-HFT196D",
				 "Flat-Top-HFT223D",
				 "Flat-Top-HFT248D",
				 "Gaussian",
				 "Dolph-Chebyshev",
				 "Kaiser-Bessel",
				 "Tukey",
				 "Exponential",
				 "Rife-Vincent I",
				 "Rife-Vincent II",
				 "Rife-Vincent III"
  };

  public final int rv1minRank = 1;
  public final int rv1maxRank = 10;
  public final int rv2minRank = 1;
  public final int rv2maxRank = 10;
  public final int rv3minRank = 2;
  public final int rv3maxRank = 4;

  // coefficient tables indexed [rank-1][n-1]; the n=0 term (1.0) is added separately
  private double[][] rv1Coefficients = new double[10][10];
  /**
   * Refilled on every Rife-Vincent II call from value2, not in the constructor.
   */
  private double[][] rv2Coefficients = new double[10][10];
  /**
   * Only rows for ranks 2 to 4 are set in the constructor, so row 0 stays zero and rank 1 would
   * give a flat window.
   */
  private double[][] rv3Coefficients = new double[4][4];

  
  public WindowFunction() {
    
    // Rife-Vincent class I coefficients for ranks 1 to 10
      for(int rankM=1; rankM<=10; rankM++) {
	for(int rankN=1; rankN<=rankM; rankN++) {
	  // Coefficient n of rank m is 2 times the product over k=1..n of (m+1-k)/(m+k), negated for
	  // odd n. For m=1 this is -2·(1/2) = -1, giving 1 - cos, a Hann shape; for m=2 it gives -4/3
	  // and +1/3.
	  double product = 1.0;
	  for(int rankK=1; rankK<=rankN; rankK++) {
	    double numerator = (rankM + 1 - rankK);
	    double denominator = (rankM + rankK);
	    product = product * numerator / denominator;
	  }
	  double sign = ((rankN%2)==0) ? 2.0 : -2.0;
	  rv1Coefficients[rankM-1][rankN-1] = sign * product;
	}
      }
    
    // Rife-Vincent class III coefficients for ranks 2 to 4
      rv3Coefficients[1][0] = -1.19685;  
      rv3Coefficients[1][1] =  0.19685;

      rv3Coefficients[2][0] = -1.43596;  
      rv3Coefficients[2][1] =  0.497537;
      rv3Coefficients[2][2] = -0.0615762;
      
      rv3Coefficients[3][0] = -1.566272;  
      rv3Coefficients[3][1] =  0.725448;
      rv3Coefficients[3][2] = -0.180645;
      rv3Coefficients[3][3] =  0.0179211;
  }



  
  public double[] calculateWindowFunction(String function, int windowWidth, double value1, double value2) {
    
    windowFunction = new double[windowWidth];
    
    switch(function) {
      
    case "Rectangle (none)":
      for (int i=0; i<windowWidth; i++)  windowFunction[i] = 1;
      break;

    // z runs from 0 to just under 2, and the triangle peaks at i = width/2; width 4 gives 0, 0.5,
    // 1, 0.5. Dividing by width rather than width-1 makes the window periodic, so the last sample
    // is not zero.
    case "Bartlett":    
      for (int i=0; i<windowWidth; i++) {
        double z = (2.0*i)/windowWidth;
	if (z <= 1) windowFunction[i] = z;
	else        windowFunction[i] =  2-z;
      }
      break;

    // Parabola peaking at i = width/2; width 4 gives z = 0, 0.5, 1, 1.5 and samples 0, 0.75, 1,
    // 0.75.
    case "Welch":    
      for (int i=0; i<windowWidth; i++) {
        double z = (2.0*i)/windowWidth;
        windowFunction[i] = 1-Math.pow(z-1, 2);
      }
      break;

    // i=0 gives 0.54-0.46 = 0.08, and the peak of 1.0 falls at i = width/2 for even widths.
    case "Hamming":    
      for (int i=0; i<windowWidth; i++) {
        windowFunction[i] = 0.54 - 0.46*Math.cos( TWOPI*i/windowWidth );
      }
      break;

    // Width 4 gives 0, 0.5, 1, 0.5.
    case "Hann": {    
      for (int i=0; i<windowWidth; i++) {
        windowFunction[i] = 0.5 * (1-Math.cos((TWOPI*i)/windowWidth));
      }
      break; }

    // At i = width/2 each cos(π·k) alternates sign, so the sum is 0.42+0.5+0.08 = 1.0; at i=0 it
    // is 0.42-0.5+0.08 = 0.
    case "Blackman": {     
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum( blackmanCoeffs, i, windowWidth );	
      }
      break; }

    case "Exact Blackman": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(exactBlackmanCoeffs, i, windowWidth );	
      }
      break; }
      
    case "Blackman-Harris-4": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(b4Coefficients, i, windowWidth );	
      }
      break; }
      
    case "Blackman-Harris-7": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(b7Coefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-3": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n3Coefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-3a": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n3aCoefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-3b": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n3bCoefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-4": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n4Coefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-4a": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n4aCoefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-4b": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n4bCoefficients, i, windowWidth );	
      }
      break; }
      
    case "Nuttall-4c": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(n4cCoefficients, i, windowWidth );	
      }
      break; }
      
    case "Flat-Top-Fast-3": {      
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft3FCoefficients, i, windowWidth);	
      }
      break; }
      
    case "Flat-Top-Fast-4": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft4FCoefficients, i, windowWidth);	
      }
      break; }
      
    case "Flat-Top-Fast-5": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft5FCoefficients, i, windowWidth);	
      }
      break; }
      
    case "Flat-Top-Min.Lobe-3": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft3MCoefficients, i, windowWidth);	
      }
      break; }
      
    case "Flat-Top-Min.Lobe-4": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft4MCoefficients, i, windowWidth);	
      }
      break; }
      
    case "Flat-Top-Min.Lobe-5": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(ft5MCoefficients, i, windowWidth);	
      }
      break; }
      
    // The absolute values of the three coefficients sum to 1.000001, which is cos2Sum's value at i
    // = width/2 for even widths, so this division brings the peak to 1.0.
    case "Flat-Top-NI": {
      for (int i=0; i<windowWidth; i++) {        
        windowFunction[i] = cos2Sum(niCoefficients, i, windowWidth) / 1.000001;	
      }
      break; }
      
    // Tables starting with 1 are divided by the sum of their absolute coefficients:
    // 1+1.912510941+1.079173272+0.1832630879 = 4.1749473009, the value at i = width/2. Each
    // divisor below follows the same rule for its own table, for example 1+1.93+1.29+0.388+0.028 =
    // 4.636 for SR785.
    case "Flat-Top-HP":{
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hpCoefficients, i, windowWidth) / 4.1749473009;
      }
      break; }      
      
    case "Flat-Top-SR785": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(srCoefficients, i, windowWidth) / 4.635999999999999;
      }
      break; }      
      
    case "Flat-Top-HFT70": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft70Coefficients, i, windowWidth) / 4.1634400000000005;
      }
      break; }
      
    case "Flat-Top-HFT95": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft95Coefficients, i, windowWidth) / 4.680751600000001;
      }
      break; }

    case "Flat-Top-HFT90D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft90DCoefficients, i, windowWidth) / 4.766830000000001;
      }
      break; }

    case "Flat-Top-HFT116D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft116DCoefficients, i, windowWidth) / 5.3073689;
      }
      break; }
      
    case "Flat-Top-HFT144D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft144DCoefficients, i, windowWidth) / 5.6131505;
      }
      break; }

    case "Flat-Top-HFT169D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft169DCoefficients, i, windowWidth) / 5.99210498;
      }
      break; }

    case "Flat-Top-HFT196D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft196DCoefficients, i, windowWidth) / 6.348316306;
      }
      break; }

    case "Flat-Top-HFT223D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft223DCoefficients, i, windowWidth) / 6.69917143974;
      }
      break; }

    case "Flat-Top-HFT248D": {
      for(int i=0; i<windowWidth; i++) {
	windowFunction[i] = cos2Sum(hft248DCoefficients, i, windowWidth) / 7.032470056319999;
      }
      break; }

    case "Gaussian": {
      double alpha = value1;
      // The centre: width 8 gives m = 3.5, so even widths are symmetric too.
      double m = (windowWidth-1)/2.0;
      for(int i=0; i<windowWidth; i++) {
        // value1 sets the spread relative to the half-length m. For width 8 and value1 0.5, i=0
        // gives (-3.5)/1.75 = -2 and exp(-2) ≈ 0.135; a sample of exactly 1 exists only for odd
        // widths.
        windowFunction[i] = Math.exp( -0.5 * Math.pow((i-m)/(alpha*m), 2) );
      }
      break; }
	  
    case "Dolph-Chebyshev": {
      // value1 is the sidelobe level in dB, N is the window width minus one
      
        double alpha = value1/20;
      
	    // M is the number of output samples, and the Chebyshev order N is one less.
	    int M = windowWidth;
        int N = windowWidth-1;
        // calculate alpha
        alpha = Math.cosh(acosh(Math.pow(10, alpha))/N);
        
        // basically we are trying to do IDFT of nth Chebyshev polynomial
        // to avoid explicitly using polynomials, use the fact that nth Chebyshev polynomial is cos(n*acos(x)) for |x| <= 1 or cosh(n*acosh(x)) for |x| >1
      
    	// initialise the evaluation points
      double a[] = new double[N];
      // Evaluation points are alpha·cos(πk/N) for k=0..N-1. alpha is chosen so that T_N(alpha)
      // equals 10^(dB/20), the main-lobe to sidelobe ratio. A negative dB value gives acosh an
      // argument below 1, which shows a dialog and yields NaN.
      for(int k=0; k<N;k++)	
        a[k] = alpha * Math.cos(Math.PI*k/N);
          		
		// initialise the T_N evaluations
		double w[] = new double[M];
		// Only entries 0..N-1 are set, so w[N] stays 0. The (-1)^k factor shifts the inverse
		// transform by half its length, which centres the peak.
		for(int k=0; k<N;k++) {
			double absA = Math.abs(a[k]);
			// use the two different expressions for Chebyshevs
			if(absA > 1) {
				// Outside [-1,1], T_N(x) = cosh(N·acosh x). The absolute value is used here, and
				// the sign for odd N is restored in the even-M step below.
				w[k] = Math.pow(-1, k) * Math.cosh(N * acosh(absA));
			} else {
				w[k] = Math.pow(-1, k) * Math.cos(N * Math.acos(absA));
			}
		}
		// for M even
		if(M%2 == 0) {
			// For even M, N is odd and T_N is odd, so the points from M/2 on, which are negative,
			// take the opposite sign.
			for(int k=M/2; k<M;k++) {
				w[k] = -1 * w[k];
			}
		}
	
		// inverse DFT of w
		double C[] = new double[M];
		// maxC is taken before C[0] is halved below, so the normalisation divides by the largest
		// unhalved term.
		double maxC = 0;
		// The transform length is N rather than M, so C[0..N-1] come from it and C[N] is filled by
		// copying.
		int L = N;
		for(int i=0; i<N;i++) {
			double temp = 0.0;
			for(int j=0; j < L;j++) {
				temp = temp + w[j]*Math.cos(TWOPI*i*j/L);
			}
			C[i] =  temp / N;
			maxC = Math.max(maxC, C[i]);
		}
	
		// Halving the first term and copying it to C[N] makes both end samples equal, giving a
		// symmetric window of M samples.
		C[0] = C[0]/2;
		C[N] = C[0];
	
		// normalise it
		for(int i=0; i<M;i++) {
			windowFunction[i] = C[i] / maxC;
		}
		
		break; }

    case "Kaiser-Bessel": {
    	
      // value1 is alpha; the Bessel argument is π·alpha, and bottom is the series at that
      // argument.
      double alpha = value1;
      double pi_alpha = Math.PI * alpha;
      double bottom  = WindowFunction.bessel(pi_alpha);
      for(int i=0; i<windowWidth; i++) {
    	double n = windowWidth-1;
    	// z maps i = 0..width-1 onto -1..1, so root is 0 at both ends and 1 at the centre, where
    	// top equals bottom and the sample is 1.0. Width 5 gives z = -1, -0.5, 0, 0.5, 1.
    	double z = 2.0 * i / n - 1;
    	double root = Math.sqrt(1 - Math.pow(z, 2));
        double top = bessel(pi_alpha * root);
        // When the series sum at π·alpha is 0, the guard writes zeros instead of dividing.
        if (bottom != 0) windowFunction[i] = top / bottom;
        else             windowFunction[i] = 0;
      }
      break; }

    case "Tukey": {
      // value1 is the tapered fraction of the width. For width 8 and value1 0.5, alphaN is 4 and
      // alphaHalfN is 2, giving 0, 0.5, 1, 1, 1, then mirrored 1, 1, 0.5. Indices above width/2
      // read windowFunction[width-i], which is already set because width-i < i.
      double alphaN = value1 * windowWidth;
      double alphaHalfN = alphaN / 2.0;
      for(int i=0; i<windowWidth; i++) {
        if (i < alphaHalfN)             windowFunction[i] = 0.5 * (1 - Math.cos(i * TWOPI / alphaN));
        else if (i <= windowWidth/2)    windowFunction[i] = 1.0;
        else                            windowFunction[i] = windowFunction[windowWidth - i]; // mirror the rising edge
      }
      break; }

    case "Exponential": {
      double tau = value1;
      for(int i=0; i<windowWidth; i++) {
        // windowWidth/2 is integer division, so for odd widths the centre rounds down (width 7
        // uses 3). For width 8 and tau 1, i=0 gives exp(-1) and i=4 gives 1.
        windowFunction[i] = Math.exp(-Math.abs((double)i - windowWidth/2) / (windowWidth/2) / tau);
      }
      break; }
	  
    // Rife-Vincent class I windows
    case "Rife-Vincent I": { 
       // The rank is value1 truncated to an int and selects table row rank-1. rifeVincentWindow
       // returns a new array that replaces the static one.
       int rank = (int)value1;
       windowFunction = rifeVincentWindow(rank, rv1Coefficients, windowWidth, true);
      break; }
      
    // Rife-Vincent class III ("Flat Top") windows
    case "Rife-Vincent III": { 
      int rank = (int)value1;
      windowFunction = rifeVincentWindow(rank, rv3Coefficients, windowWidth, true);     
      break; }
          
    // Rife-Vincent class II windows, coefficients calculated from the sidelobe level in value2 (dB)
    case "Rife-Vincent II": { 
      double lambda, sigma2, sigma, top, bottom, max;
      // r is the sidelobe ratio from value2 in dB; 60 dB gives r = 1000. lambda is ln(r +
      // √(r²-1))/π, that is acosh(r)/π. All ten ranks are recomputed on each call.
      double r = Math.pow(10.0, (value2/20));
      for(int m=1; m<=10; m++) {
		lambda = (1/Math.PI) * Math.log(r + Math.sqrt(((r*r)-1)));
		// allocate the square of sigma, sigma^2, for efficiency
		sigma2 = ((m+1) * (m+1)) / ((lambda*lambda) + (m+0.5) * (m+0.5));
		sigma = Math.sqrt(sigma2);
	
		for(int n=1; n<=10; n++) {
		  top = 1;
		  bottom = 1;
		  for(int k=1; k<=m; k++) {
			top =  top * (1 - (((n/sigma)*(n/sigma)) / ((lambda*lambda) + (k-0.5) * (k-0.5))));
			// The factor for k equal to n is skipped, since 1-(n/k)² would be zero there.
			if (k != n) bottom = bottom * (1 - (((double)n/k)*((double)n/k)));
		  }
		  // Indexed [rank-1][n-1] like the other tables; the n=0 term of 1.0 is added in the loop
		  // below.
		  rv2Coefficients[m-1][n-1] = -top/bottom;
		}
      }		

      // directly implemented here as an IDFT
   	  max  = 0.0;
      // The same sum and peak scaling as rifeVincentWindow, written inline for the class II table.
      int rank = (int)value1;
      for(int i=0;i<windowWidth; i++) {
        windowFunction[i] = 1.0; // add n=0 term
        for(int n=1;n<=rank;n++) {
          double coef = rv2Coefficients[rank-1][n-1];
          windowFunction[i] += (coef * Math.cos((TWOPI*n/windowWidth)*i));
          max = Math.max(max, windowFunction[i]);
        }		
      }
      
      // scale to max of 1.0;
      for(int i=0; i<windowWidth; i++) {
        windowFunction[i] = windowFunction[i] / max;
      }
      
      break; }
    
    default:
      // For an unknown name the freshly allocated array stays all zero, and it is returned after
      // the dialog.
      JOptionPane.showMessageDialog(null, "Analyis: Fourier Transform Window Function not found : " + function);
    }
  
    return windowFunction;
  }
  

  // Calculate a Rife-Vincent window of the given rank and width from a coefficient table,
  // optionally scaled to a maximum of 1.0
  private double[] rifeVincentWindow(int rank, double coefficients[][], int width, boolean scale) {
    // rank must be between 1 and the number of table rows. Coefficient n multiplies
    // cos(2πn·i/width) and is added to the constant 1.0.
    double[] win = new double[width];  // storage for window
    int i,n;
    double coef, max;
    
    max = 0.0;
    for(i=0; i<width; i++) {
      win[i]= 1.0;  // n=0 term, cos(0)=1.0
      for(n=1; n<=rank; n++) {
        coef = coefficients[rank-1][n-1];
        win[i] += (coef * Math.cos((TWOPI*n/width)*i));
        max = Math.max(max, win[i]);
      }
    }
    
    // With scale false the raw sum is returned; both callers here pass true.
    if(scale) {
      // scale to max of 1.0;
      for(i=0; i<width;i++) {
         win[i] /= max;
      }
    }
    
    return  win;
  }


  //** Calculate an inverse hyperbolic cosine. */
  private static double acosh(double x) {   

    // Below 1 the real acosh is undefined. The dialog is modal, and NaN flows into any window
    // computed from the result.
    if(x <1) {
      JOptionPane.showMessageDialog(null, "Analyis: Fourier Transform Window Function x must be >=1 for acosh - x = " + x);
      return Double.NaN;
    }

    // Computes ln(x + √(x²-1)); x = 1 gives 0.
    double result = Math.log(x + Math.sqrt(x*x - 1));
    
    return result;
  }

 
  // Modified Bessel function of the first kind, order zero, by series summation
  private static double bessel(double alpha) {
    double bessel = 0;
    double tolerance = 1.E-06;
    double diff = 10.0;
    
    // Sums ((alpha/2)^i / Utils.fact(i))² until a term is at most 1e-6 or 10000 terms have been
    // added. The tolerance is absolute, so larger arguments need more terms.
    for (int i=0; diff > tolerance && i<10000; i++) { // limit the number of terms
      diff  = Math.pow(Math.pow(alpha/2,i)/Utils.fact(i),2);
      bessel += diff;
    }
    
    return bessel;
  }


  // ** Calculate a sum of cosines weighted by the input coefficients */
  private static double cos2Sum(double coefficients[], int n, int windowSize) {
    // Evaluates c0 + Σ c_i·cos(2π·i·n/windowSize); the table's length sets how many cosines are
    // summed.
    double sum = coefficients[0];

    for (int i = 1; i < coefficients.length; i++) {
      double addend = coefficients[i] * Math.cos((TWOPI * i * n) / windowSize);
      sum += addend;
    }
    
    return sum;
  }

   
 /**
  * Coefficient tables for cos2Sum, with entries c0, c1, ... in order. Tables whose sums peak below
  * 1 are used as they are, while those starting with 1 are divided by their centre value in
  * calculateWindowFunction.
  */
 private  static double blackmanCoeffs[] = {
	      0.42, -0.5, 0.08
	     };
	 
	 private static double exactBlackmanCoeffs[] = {
	     0.4265907136715391, -0.4965606190885641,
	     0.07684866723989682
	    };
	 
	 private static double b4Coefficients[] = {
	      0.35875, -0.48829, 0.14128, -0.01168
	     };
	 
	 private static double b7Coefficients[] = {
	      0.27105140069342, -0.43329793923448,
	      0.21812299954311, -0.06592544638803,
	      0.01081174209837, -0.00077658482522,
	      0.00001388721735
	     };

	 private static double n3Coefficients[] = {
	      0.375, -0.5, 0.125
	     };
	 
	 private static double n3aCoefficients[] = {
	      0.40897, -0.5, 0.09103
	     };

	 private static double n3bCoefficients[] = {
	      0.4243801, -0.4973406, 0.0782793
	     };
	 
	 private static double n4Coefficients[] = {
	      0.3125, -0.46875, 0.1875, -0.03125
	     };
	 
	 private static double n4aCoefficients[] = {
	      0.338946, -0.481973, 0.161054, -0.018027
	     };

	 private static double n4bCoefficients[] = {
	      0.355768, -0.487396, 0.144232, -0.012604
	     };

	 private static double n4cCoefficients[] = {
	      0.3635819, -0.4891775, 0.1365995, -0.0106411
	     };

	 private static double ft3FCoefficients[] = {
	      0.26526, -0.5, 0.23474
	     };

	 private static double ft4FCoefficients[] = {
	      0.21706, -0.42103, 0.28294, -0.07897
	     };

	 private static double ft5FCoefficients[] = {
	      0.1881, -0.36923, 0.28702, -0.13077, 0.02488
	     };

	 private static double ft3MCoefficients[] = {
	      0.28235, -0.52105, 0.19659
	     };

	 private static double ft4MCoefficients[] = {
	      0.241906, -0.460841, 0.255381, -0.041872
	     };

	 private static double ft5MCoefficients[] = {
	      0.209671, -0.407331, 0.281225, -0.092669, 0.0091036
	      };
    
	 private static double niCoefficients[] = {
		      0.2810639, -0.5208972, 0.1980399
		    };
    
	 // HP flat top window
	 private static double hpCoefficients[] = {
		    1, -1.912510941, 1.079173272, -0.1832630879,
	    };
	 
	    private static double srCoefficients[] = {
	  		    1.0, -1.93, 1.29, -0.388, 0.028
	   		    };
	    
 	 // HFT flat top windows
    private static double hft70Coefficients[] = {
    		1, -1.90796, 1.07349, -0.18199
    };

    private static double hft95Coefficients[] = {
    		1, -1.9383379, 1.3045202, -0.4028270, 0.0350665
    };
    
    private static double hft90DCoefficients[] = {
    	1, -1.942604, 1.340318, -0.4408110, 0.043097
    };
     
    private static double hft116DCoefficients[] = {
    	1, -1.9575375, 1.4780705, -0.6367431, 0.228389, -0.0066288
    };
    
    private static double hft144DCoefficients[] = {
    	1, -1.96760033, 1.57983607, -0.81123644, 0.22583558, -0.02773848, 0.00090360
    };

    private static double hft169DCoefficients[] = {
    	1, -1.97441842, 1.65409888, -0.95788186, 0.33673420, -0.06364621, 0.00521942,
    	    -0.00010599
    };
    
    private static double hft196DCoefficients[] = {
    	1, -1.97928042, 1.710288951, -1.081629853, 0.448734314, -0.112376628, 0.015122992,
    		-0.000871252, 0.000011896
    };

    private static double hft223DCoefficients[] = {
    	1, -1.98298997309, 1.75556083063, -1.19037717712, 0.56155440797, -0.17296769663, 0.03233247087,
    		-0.00324954578, 0.00013801040, -0.00000132725
    };
    
    private static double hft248DCoefficients[] = {
    	1, -1.985844164102, 1.791176438506, -1.282075284005, 0.667777530266, -0.240160796576, 0.056656381764,
    	    -0.008134974479, 0.000624544650, -0.000019808998, 0.000000132974
    };
	    
}
