package com.zaltevex.electricity.esmc;

import android.nfc.tech.IsoDep;

import com.zaltevex.electricity.iskra.ISKRACPU;

/**
 * Stand-in for the meter vendor's ESMC card class, which no registry serves. It has the calls of
 * ISKRACPU, which drives the same native library (libESMC, see ESMCNative), so it is that class
 * under the ESMC name.
 */
public class ESMCElectricityLib extends ISKRACPU {

    public ESMCElectricityLib(IsoDep isoDep) {
        super(isoDep);
    }
}
