package roundtrip;

/**
 * A simple class to support complex numbers in the FFT methods.
 *
 */
class Complex {

    private double real, imag;

//  Constructors
    Complex(double r, double i) {
        real = r;
        imag = i;
    }

    public double getReal() {
        return real;
    }

    public double getImag() {
        return imag;
    }

//  Math Functions
//  Add value
    public Complex add(Complex a) {
        double aR = real + a.getReal();
        double aI = imag + a.getImag();
        return new Complex(aR, aI);
    }

//  Multiply value
    public Complex multiply(Complex m) {
        // This is the product (a+bi)(c+di) = (ac-bd) + (ad+bc)i.
        double mR = (real * m.getReal()) - (imag * m.getImag());
        double mI = (real * m.getImag()) + (imag * m.getReal());
        return new Complex(mR, mI);
    }

//  Conjugate value
    public Complex conjugate() {
        // Every operation returns a new Complex and never changes this one.
        return new Complex(real, -imag);
    }

//  Divide value
    public Complex scalarDivide(int d) {
        // The integer divisor is promoted to double, so a zero divisor gives infinity or NaN
        // instead of an exception.
        return new Complex(real / d, imag / d);
    }
}
