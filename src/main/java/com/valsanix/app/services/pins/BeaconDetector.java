/*
 * Scans Bluetooth LE advertisements and hands each one that parses as an iBeacon, with its signal
 * strength, to a single listener. The constructor starts scanning at once. Setup retries every
 * second while the adapter or scanner is unavailable, and a scan failure after the adapter has
 * vanished drops the scanner and goes through the same retry.
 */
package com.valsanix.app.services.pins;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class BeaconDetector extends ScanCallback {

    final static private String TAG = BeaconDetector.class.getSimpleName();
    /**
     * Delay in milliseconds between setup attempts.
     */
    private static final int BLUETOOTH_LE_SCANNER_SETUP_INTERVAL = 1000;

    /**
     * The listener that gets called when an IBeacon has been found and parsed
     */
    public interface BeaconProximityListener {

        /**
         * The given IBeacon was detected
         */
        void beaconDetected(IBeacon beacon);
    }

    // Members
    private final BluetoothManager mBluetoothManager;
    private BluetoothLeScanner mBluetoothLeScanner = null;
    /**
     * Set only when the Bluetooth service was found; otherwise setup never runs and no results
     * arrive.
     */
    private BeaconProximityListener mListener = null;

    /**
     * Initialize the detector with the given context
     *
     * @param listener The listener to call when a beacon has been found
     */
    public BeaconDetector(Context context, BeaconProximityListener listener) {

        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            Log.d(TAG, "got bluetooth service manager");
            mListener = listener;
            // The retry Handlers bind to the current thread's looper, so the detector must be
            // built on a thread that has one.
            setupBluetoothLeScanner();
        } else {
            Log.d(TAG, "Failed to get bluetooth service manager");
        }
    }

    private void setupBluetoothLeScanner() {

        BluetoothAdapter bta = mBluetoothManager.getAdapter();

        // No adapter yet: try again in one second and skip the rest.
        if (null == bta) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    setupBluetoothLeScanner();

                }

            }, BLUETOOTH_LE_SCANNER_SETUP_INTERVAL);

            return;
        }

        // A disabled adapter ends setup with no retry, so enabling Bluetooth later doesn't start
        // scanning by itself.
        if (bta.isEnabled()) {
            // The scanner can be null even with the adapter on, which also schedules a retry.
            if (null == (mBluetoothLeScanner = bta.getBluetoothLeScanner())) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        setupBluetoothLeScanner();

                    }

                }, BLUETOOTH_LE_SCANNER_SETUP_INTERVAL);

                return;
            }

            ScanSettings ss = (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

            try {
                // No filters are given, so every advertisement reaches onScanResult; an exception
                // from startScan is only logged.
                mBluetoothLeScanner.startScan(null, ss, this);
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }
    }

    public void stopScanning() {

        if (null != mBluetoothLeScanner) {
            mBluetoothLeScanner.stopScan(this);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {

        if (result.getScanRecord() == null) {
            Log.d(TAG, "  no scan record");
            return;
        }

        // Raw advertisement bytes and RSSI go to the parser, and a null result is skipped.
        IBeacon ibeacon = IBeacon.fromScanData(
                result.getScanRecord().getBytes(),
                result.getRssi());

        if (null != ibeacon) {
            mListener.beaconDetected(ibeacon);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {

        Log.d(TAG, "onScanFailed errorCode: " + errorCode);

        // Other failures are only logged; a restart happens only when the adapter is gone, and
        // setup then keeps retrying until one is available.
        BluetoothAdapter bta = mBluetoothManager.getAdapter();
        if (null == bta) {
            if (null != mBluetoothLeScanner) {
                mBluetoothLeScanner.stopScan(this);
            }

            // Cleared so stopScanning does nothing while the scanner is being rebuilt.
            mBluetoothLeScanner = null;

            setupBluetoothLeScanner();
        }
    }
}
