/*
 * Drives a screen of twelve touch buttons, each of which sends a short text frame over a Bluetooth
 * LE serial characteristic to a device whose address is decrypted from shared preferences. On each
 * resume the screen rebuilds its labels from preferences, registers a receiver for the GATT
 * broadcasts of BluetoothLeService and binds to that service, and the service's connection
 * callback then connects to the stored address. A connection broadcast enables the buttons;
 * service discovery then locates the serial characteristic, sets mConnected and sends an
 * initialization frame, and sendData drops every frame while mConnected is false. Touches are
 * dispatched first by button id and then by a per-button mode stored in preferences (momentary,
 * toggle or timed), and each button's timed mode ends through its own CountDownTimer subclass.
 * Pausing or destroying the screen disables the Bluetooth adapter unless the screen was left with
 * the back button.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Besides being the activity, it is the touch listener of every pin button: setupUI registers it
 * on each one, and onTouch routes the events by view id.
 */
public class BotonesActivity extends Zaren implements View.OnTouchListener {

    //DECLARACIONES BLUETOOTH

    private final static String TAG = BotonesActivity.class.getSimpleName();
    /**
     * Parsed once, when the class loads, from the string held by SampleGattAttributes;
     * UUID.fromString throws IllegalArgumentException if that string is not in UUID form.
     */
    public static final UUID HM_RX_TX = UUID.fromString(SampleGattAttributes.HM_RX_TX);
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and onDestroy, so it is null
     * until the asynchronous bind completes; onResume and onPause check for null before using it.
     */
    private BluetoothLeService mBluetoothLeService;//BLUETOOTH GATT
    /**
     * mDeviceAddress is filled in setupUI from the decrypted stored MAC, and both connect calls
     * use it.
     */
    private String mDeviceName, mDeviceAddress;
    /**
     * displayGattServices sets both characteristic fields to the same GATT characteristic;
     * sendData writes TX and enables notifications on RX.
     */
    private BluetoothGattCharacteristic characteristicTX;
    private BluetoothGattCharacteristic characteristicRX;

    //DECLARACIONES GENERALES
    private Context contexto;
    /**
     * Prefix placed before every command frame, e.g. claveNasBT + "I2~" gives "@$I2~".
     */
    private String claveNasBT = "@$";
    private TextView estado;
    /**
     * Gate for every send: it becomes true only when service discovery finds the serial service,
     * and false again on a disconnect broadcast or in onPause.
     */
    private boolean mConnected = false;
    /**
     * Map keys for the per-service name and UUID entries built in displayGattServices.
     */
    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";
    /**
     * Decides whether onPause and onDestroy switch the adapter off; only onBackPressed sets it to
     * false and nothing sets it back, so after back the adapter stays on for the rest of this
     * instance.
     */
    private boolean bluetoothTurnOff = true;
    /**
     * Loaded from the "controllerButtonsSpeed" preference in setupUI, default 1; a value of 1
     * makes the mode-1 movement buttons send I/O frames, and any other value makes them send T
     * frames.
     */
    private int velocidadActualController = 1;
    /**
     * The twelve touch buttons, looked up in setupUI; there is no pin13 field, so the numbers run
     * from 2 to 12 and then 14.
     */
    private Button
            pin2,
            pin3,
            pin4,
            pin5,
            pin6,
            pin7,
            pin8,
            pin9,
            pin10,
            pin11,
            pin12,
            pin14;

    // BLUETOOTH

    //Al volver atrás no se apaga el Bluetooth

    @Override
    public void onBackPressed() {
        // Cleared before finish so that the onPause and onDestroy which follow leave the Bluetooth
        // adapter enabled.
        bluetoothTurnOff = false;
        finish();


    }

    /**
     * Only installs the StrictMode policy and the layout; views, preferences and the service bind
     * are all set up in setupUI from onResume, so they are rebuilt each time the screen comes
     * back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Thread policy that detects network calls on this thread; it is installed before
        // super.onCreate, so it covers everything after it.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().detectNetwork().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        // The layout must be set here because setupUI, called later from onResume, looks up every
        // button with findViewById.
        setContentView(R.layout.layout_pines);
        fuente();
        iniciarAnimaciones();
    }

    /**
     * setupUI runs first so that contexto, the buttons and the device address exist before the
     * receiver can deliver a broadcast that uses them.
     */
    @Override
    protected void onResume() {


        setupUI();
        super.onResume();

        // Registered on every resume and unregistered in onPause, so broadcasts reach this screen
        // only while it is in the foreground.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // On the first resume the service is normally not bound yet, and the connect happens in
        // onServiceConnected instead; on later resumes this call reconnects after onPause has
        // disconnected.
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "Connect request result=" + result);
        }
    }

    /**
     * Unless the screen was left with back, switches off the Bluetooth adapter, then drops the
     * receiver and the GATT link.
     */
    @Override
    protected void onPause() {

        // mBluetoothAdapter is null on devices without Bluetooth, as setupUI detects.
        if (bluetoothTurnOff && mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_disabling));
        }

        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch only logs, so pause continues.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            Log.d(TAG, "ERROR AL REMOVER REGISTRO DE SERVICIO" + e.toString());
        }

        // The receiver is gone, so no disconnect broadcast clears this flag: frames sent from now
        // on, such as a pending timer's off frame, are dropped until the next service discovery.
        mConnected = false;
        // The service is null until the asynchronous bind completes and after it disconnects.
        if (mBluetoothLeService != null) {
            // Drops the GATT link; the next onResume calls connect again with the same address.
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * Applies the same adapter shutdown rule as onPause, then releases the service binding made in
     * setupUI and drops the service reference.
     */
    @Override
    protected void onDestroy() {

        if (bluetoothTurnOff && mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_disabling));
        }


        super.onDestroy();
        // unbindService throws IllegalArgumentException if the connection is not bound.
        unbindService(mServiceConnection);

        // Cleared so that later null checks on the service field treat it as gone.
        mBluetoothLeService = null;
    }

    // Handles various events fired by the Service.
// ACTION_GATT_CONNECTED: Conectado a GATT Server
// ACTION_GATT_DISCONNECTED: Desconectado al GATT Server
// ACTION_GATT_SERVICES_DISCOVERED: Servicios GATT descubiertos
// ACTION_DATA_AVAILABLE: Existe informaciòn disponible
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast that makeGattUpdateIntentFilter admits; the
        // action strings here must match the ones in that filter and the ones the service
        // broadcasts.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A GATT connection alone only enables the buttons; until service discovery sets
            // mConnected, presses send nothing.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                updateConnectionState(R.string.Connected_nassport);
                invalidateOptionsMenu();
                habilitarBotones();

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Clearing the flag makes sendData drop any frame issued afterwards, including the
                // off frame of a pending timer.
                mConnected = false;
                updateConnectionState(R.string.Bluetooth_disconnected);
                invalidateOptionsMenu();
                deshabilitarBotones();

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".
                    equals(action)) {

                // Service discovery result: scanning the list sets the characteristics and
                // mConnected and may send the initialization frame.
                displayGattServices(mBluetoothLeService.getSupportedGattServices());


            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The device's data arrives in the EXTRA_DATA string extra of the broadcast.
                displayDataReceived(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };
    // Maneja el service connection
    private final ServiceConnection mServiceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    // The binder is cast to BluetoothLeService.LocalBinder, which works only for a
                    // service running in this process.
                    mBluetoothLeService = ((BluetoothLeService.LocalBinder)
                            service).getService();
                    // If the service cannot initialize Bluetooth, the screen is finished.
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                        finish();
                    }

                    // Se conecta al dispositivo cuya MAC está guardada en la configuración
                    mBluetoothLeService.connect(mDeviceAddress);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Android calls this when the service's process is lost, not on unbindService,
                    // and the null checks elsewhere rely on the cleared field.
                    mBluetoothLeService = null;
                }
            };

    //Muestra un mensaje corto con el estado de la conexión.
    private void updateConnectionState(final int resourceId) {
        // runOnUiThread runs the toast at once when the caller is already on the main thread, and
        // otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses contexto, so setupUI must have run before any broadcast arrives; the order
                // of steps in onResume ensures this.
                mostrarMensajeCorto(getApplicationContext(), contexto.getResources().getString(resourceId));
            }
        });
    }

    private void displayDataReceived(String mPosition) {
    }

    /**
     * Walks every discovered service, records its name and UUID, and takes the serial
     * characteristic from whichever service holds it; after the loop, the initialization frame is
     * sent once if the serial service was seen.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list leaves every field unchanged and sends nothing.
        if (gattServices == null) return;
        String uuid;
        // Name that lookup returns for UUIDs it does not know.
        String unknownServiceString = getResources().
                getString(R.string.unknown_service);

        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<
                HashMap<String, String>>();
        // Local flag so that the initialization frame goes out only once per discovery, and only
        // after the loop has taken the characteristic.
        boolean connectedBT = false;
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>

                    ();

            // The same UUID string is used for the stored name, for the serial check and in the
            // map.
            uuid = gattService.getUuid().toString();
            currentServiceData.put(
                    LIST_NAME, SampleGattAttributes.lookup(uuid, unknownServiceString));
            // A match marks the link usable: from here on mConnected lets sendData write.
            if (SampleGattAttributes.lookup(uuid, unknownServiceString) == "HM 10 Serial") {
                Log.i("Serial Available", "YES :-D");
                mConnected = true;
                connectedBT = true;
            } else {
                Log.i("Serial Available", "NO :-(");
            }
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);
            // Only a service that holds the serial characteristic sets it, so a later service
            // without it does not clear it.
            if (gattService.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX) != null) {
                // TX and RX end up as the same object; a later service that also holds this
                // characteristic would replace both.
                characteristicTX = gattService.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
                characteristicRX = gattService.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
            }
        }
        // Sent after the loop, so characteristicTX is already assigned by the time it is written.
        // Example: with services A and then serial service S, connectedBT becomes true at S, the
        // characteristic is taken at S, and "@$R1~" is written once after both.
        if (connectedBT) {
            sendDataInitialization();
        }
    }

    /**
     * Must list the same four action strings that onReceive compares against; an action left out
     * here never reaches the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(
                "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");


        return intentFilter;
    }

    /**
     * Converts the frame to bytes, writes them to the TX characteristic and turns on RX
     * notifications; while mConnected is false the frame is only logged and then dropped, with no
     * queue.
     */
    private void sendData(String incomingText) {
       /*Se convierte el valor recibido a un array de bytes y se pasa al
        canal de comunicaciòn Tx.*/
        Log.d(TAG, "Sending result=" + incomingText);
        // getBytes uses the platform default charset; the frames here are plain ASCII, so each
        // character becomes one byte, e.g. "@$I2~" is 5 bytes.
        final byte[] tx = incomingText.getBytes();

        // mConnected is set in displayGattServices, in the same scan that can assign
        // characteristicTX.
        if (mConnected) {
            characteristicTX.setValue(tx);
            mBluetoothLeService.writeCharacteristic(characteristicTX);
            // Notification is enabled again on every send, on the same characteristic that was
            // just written.
            mBluetoothLeService.setCharacteristicNotification(
                    characteristicRX, true);

        }

    }

    /**
     * Sends the fixed frame claveNasBT + "R1~", i.e. the 5 bytes "@$R1~", under the same
     * mConnected gate as sendData; only displayGattServices calls it.
     */
    private void sendDataInitialization() {

        String data = claveNasBT + "R1~";


               /*Se convierte el valor recibido a un array de bytes y se pasa al
        canal de comunicaciòn Tx.*/
        Log.d(TAG, "Sending result=" + data);
        final byte[] tx = data.getBytes();

        if (mConnected) {
            characteristicTX.setValue(tx);
            mBluetoothLeService.writeCharacteristic(characteristicTX);
            mBluetoothLeService.setCharacteristicNotification(
                    characteristicRX, true);

        }

    }

    /**
     * Inflates the pines menu; the invalidateOptionsMenu calls in the receiver make Android
     * rebuild it after connection changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pines, menu);
        return true;
    }

    /**
     * Both configuration entries open another activity with a fade transition and report the item
     * as handled; any other item, such as the home-up arrow enabled in setupUI, goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_configure_pins_names:
                // intent is a field of the superclass rather than a local variable, so each
                // selection overwrites it.
                intent = new Intent(this, ActivityUserSettings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.menu_configure_pins:
                intent = new Intent(this, Configuration.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    //GENERALES

    void habilitarBotones() {
        // Called on ACTION_GATT_CONNECTED; enabling the buttons does not by itself allow sends,
        // which still wait for mConnected.
        pin2.setEnabled(true);
        pin3.setEnabled(true);
        pin4.setEnabled(true);
        pin5.setEnabled(true);
        pin6.setEnabled(true);
        pin7.setEnabled(true);
        pin8.setEnabled(true);
        pin9.setEnabled(true);
        pin10.setEnabled(true);
        pin11.setEnabled(true);
        pin12.setEnabled(true);
        pin14.setEnabled(true);
    }

    /**
     * Called on a disconnect broadcast and near the end of every setupUI, so the buttons start
     * disabled until the next connection broadcast.
     */
    void deshabilitarBotones() {
        pin2.setEnabled(false);
        pin3.setEnabled(false);
        pin4.setEnabled(false);
        pin5.setEnabled(false);
        pin6.setEnabled(false);
        pin7.setEnabled(false);
        pin8.setEnabled(false);
        pin9.setEnabled(false);
        pin10.setEnabled(false);
        pin11.setEnabled(false);
        pin12.setEnabled(false);
        pin14.setEnabled(false);
    }

    //Cargar el Activity y sus elementos

    public void setupUI() {
        // Runs on every onResume: it rebuilds views, labels and preference values, decrypts the
        // device address, prepares the adapter and binds the service, so settings changed in the
        // screens opened from the menu take effect when the user returns.
        contexto = getApplicationContext();
        // settings and editor are superclass fields; onTouch reads modes and timers from settings
        // on each touch, and the toggle modes write the next mode through editor.
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);

        estado = (TextView) findViewById(R.id.tv_estado_pines);

        // Each button gets this activity as its touch listener, so all of their touches arrive in
        // onTouch.
        pin2 = (Button) findViewById(R.id.Pin2);
        pin2.setOnTouchListener(this);
        pin3 = (Button) findViewById(R.id.Pin3);
        pin3.setOnTouchListener(this);
        pin4 = (Button) findViewById(R.id.Pin4);
        pin4.setOnTouchListener(this);
        pin5 = (Button) findViewById(R.id.Pin5);
        pin5.setOnTouchListener(this);

        pin6 = (Button) findViewById(R.id.Pin6);
        pin6.setOnTouchListener(this);
        pin7 = (Button) findViewById(R.id.Pin7);
        pin7.setOnTouchListener(this);
        pin8 = (Button) findViewById(R.id.Pin8);
        pin8.setOnTouchListener(this);
        pin9 = (Button) findViewById(R.id.Pin9);
        pin9.setOnTouchListener(this);

        pin10 = (Button) findViewById(R.id.Pin10);
        pin10.setOnTouchListener(this);
        pin11 = (Button) findViewById(R.id.Pin11);
        pin11.setOnTouchListener(this);
        pin12 = (Button) findViewById(R.id.Pin12);
        pin12.setOnTouchListener(this);

        pin14 = (Button) findViewById(R.id.Pin14);
        pin14.setOnTouchListener(this);


        // CAVIAR_DREAMS and ETHNOCENTRIC are typefaces held by the superclass.
        estado.setTypeface(CAVIAR_DREAMS);
        pin2.setTypeface(ETHNOCENTRIC);
        pin3.setTypeface(ETHNOCENTRIC);
        pin4.setTypeface(ETHNOCENTRIC);
        pin5.setTypeface(ETHNOCENTRIC);
        pin6.setTypeface(ETHNOCENTRIC);
        pin7.setTypeface(ETHNOCENTRIC);
        pin8.setTypeface(ETHNOCENTRIC);
        pin9.setTypeface(ETHNOCENTRIC);
        pin10.setTypeface(ETHNOCENTRIC);
        pin11.setTypeface(ETHNOCENTRIC);
        pin12.setTypeface(ETHNOCENTRIC);
        pin14.setTypeface(ETHNOCENTRIC);


        // The buttons start disabled on every resume, and only ACTION_GATT_CONNECTED enables them.
        deshabilitarBotones();

        // Code points that getEmojiByUnicode turns into one-character strings for the arrow
        // labels.
        int up_arrow = 0x2B06;
        int down_arrow = 0x2B07;



        // Each up label stacks three lines: the arrow, a first position string and a second
        // position string; the down labels put the arrow last. For example, pin2UPText is the
        // up-arrow character, a newline, the Pin_front text, a newline and the Pin_left text.
        String pin2UPText = getEmojiByUnicode(up_arrow) + "\n" + contexto.getResources().
                getString(R.string.Pin_front) + "\n" + contexto.getResources().
                getString(R.string.Pin_left);

        String pin3UPText = getEmojiByUnicode(up_arrow) + "\n" + contexto.getResources().
                getString(R.string.Pin_front) + "\n" + contexto.getResources().
                getString(R.string.Pin_right);

        String pin6UPText = getEmojiByUnicode(up_arrow) + "\n" + contexto.getResources().
                getString(R.string.Pin_rear) + "\n" + contexto.getResources().
                getString(R.string.Pin_left);

        String pin7UPText = getEmojiByUnicode(up_arrow) + "\n" + contexto.getResources().
                getString(R.string.Pin_rear) + "\n" + contexto.getResources().
                getString(R.string.Pin_right);

        String pin8DOWNText =
                contexto.getResources().getString(R.string.Pin_front) + "\n" +
                        contexto.getResources().getString(R.string.Pin_left) + "\n" +
                        getEmojiByUnicode(down_arrow);

        String pin9DOWNText =
                contexto.getResources().getString(R.string.Pin_front) + "\n" +
                        contexto.getResources().getString(R.string.Pin_right) + "\n" +
                        getEmojiByUnicode(down_arrow);

        String pin12DOWNText =
                contexto.getResources().getString(R.string.Pin_rear) + "\n" +
                        contexto.getResources().getString(R.string.Pin_left) + "\n" +
                        getEmojiByUnicode(down_arrow);

        String pin14DOWNText =
                contexto.getResources().getString(R.string.Pin_rear) + "\n" +
                        contexto.getResources().getString(R.string.Pin_right) + "\n" +
                        getEmojiByUnicode(down_arrow);

        String pin4Text = contexto.getResources().
                getString(R.string.Pin_compressor);


        // Stored labels of the buttons that can show a composed label; when no label is stored,
        // the resource default is used.
        String pin2String = settings.getString("pin2Text", contexto.getResources().
                getString(R.string.Pin_2));
        String pin3String = settings.getString("pin3Text", contexto.getResources().
                getString(R.string.Pin_3));
        String pin4String = settings.getString("pin4Text", contexto.getResources().
                getString(R.string.Pin_4));
        String pin6String = settings.getString("pin6Text", contexto.getResources().
                getString(R.string.Pin_6));
        String pin7String = settings.getString("pin7Text", contexto.getResources().
                getString(R.string.Pin_7));
        String pin8String = settings.getString("pin8Text", contexto.getResources().
                getString(R.string.Pin_8));
        String pin9String = settings.getString("pin9Text", contexto.getResources().
                getString(R.string.Pin_9));
        String pin12String = settings.getString("pin12Text", contexto.getResources().
                getString(R.string.Pin_12));
        String pin14String = settings.getString("pin14Text", contexto.getResources().
                getString(R.string.Pin_14));


        // A stored label equal to the given code switches the button to a composed label;
        // otherwise the stored text or its default is shown. Example: pin2Text = "1" shows
        // pin2UPText, while pin2Text = "abc" shows "abc".
        if (pin2String.compareTo("1") == 0) {
            pin2.setText(pin2UPText);
        } else {
            // Reads the same preference again; the result equals pin2String.
            pin2.setText(settings.getString("pin2Text", contexto.getResources().
                    getString(R.string.Pin_2)));
        }

        // For pin3 the code is "2" and the label shown is pin6UPText.
        if (pin3String.compareTo("2") == 0) {
            pin3.setText(pin6UPText);
        } else {
            pin3.setText(settings.getString("pin3Text", contexto.getResources().
                    getString(R.string.Pin_3)));
        }

        // pin4 has no arrow label; code "3" shows the Pin_compressor text.
        if (pin4String.compareTo("3") == 0) {
            pin4.setText(pin4Text);
        } else {
            pin4.setText(settings.getString("pin4Text", contexto.getResources().
                    getString(R.string.Pin_4)));
        }

        // For pin6, code "5" shows pin7UPText.
        if (pin6String.compareTo("5") == 0) {
            pin6.setText(pin7UPText);
        } else {
            pin6.setText(settings.getString("pin6Text", contexto.getResources().
                    getString(R.string.Pin_6)));
        }

        // For pin7, code "6" shows pin3UPText.
        if (pin7String.compareTo("6") == 0) {
            pin7.setText(pin3UPText);
        } else {
            pin7.setText(settings.getString("pin7Text", contexto.getResources().
                    getString(R.string.Pin_7)));
        }

        // For pin8, code "7" shows pin8DOWNText.
        if (pin8String.compareTo("7") == 0) {
            pin8.setText(pin8DOWNText);
        } else {
            pin8.setText(settings.getString("pin8Text", contexto.getResources().
                    getString(R.string.Pin_8)));
        }

        // For pin9, code "8" shows pin12DOWNText.
        if (pin9String.compareTo("8") == 0) {
            pin9.setText(pin12DOWNText);
        } else {
            pin9.setText(settings.getString("pin9Text", contexto.getResources().
                    getString(R.string.Pin_9)));
        }

        // For pin12, code "11" shows pin14DOWNText.
        if (pin12String.compareTo("11") == 0) {
            pin12.setText(pin14DOWNText);
        } else {
            pin12.setText(settings.getString("pin12Text", contexto.getResources().
                    getString(R.string.Pin_12)));
        }

        // For pin14, code "12" shows pin9DOWNText.
        if (pin14String.compareTo("12") == 0) {
            pin14.setText(pin9DOWNText);
        } else {
            pin14.setText(settings.getString("pin14Text", contexto.getResources().
                    getString(R.string.Pin_14)));
        }

        // pin5, pin10 and pin11 have no code check and always show their stored text or the
        // resource default.
        pin5.setText(settings.getString("pin5Text", contexto.getResources().
                getString(R.string.Pin_5)));
        pin10.setText(settings.getString("pin10Text", contexto.getResources().
                getString(R.string.Pin_10)));
        pin11.setText(settings.getString("pin11Text", contexto.getResources().
                getString(R.string.Pin_11)));


        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();
        // Cached in a field that onTouch reads, so a speed changed elsewhere takes effect only
        // after the next resume.
        velocidadActualController = settings.getInt("controllerButtonsSpeed", 1);

// BLUETOOTH

        contexto = getApplicationContext();
        // Repeats the lookup made above and returns the same preferences.
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        // The stored MAC is kept encrypted; "-" is the default when no device has been saved.
        String macEncriptada = settings.getString("mac", "-");
        MCrypt mcrypt = new MCrypt();
        String macDesencriptada = null;
        // Decrypts the value and keeps its first 17 characters as the address for connect. If
        // decryption throws, or the result is shorter than 17 characters so that substring throws,
        // the stack trace is printed and mDeviceAddress keeps its previous value, which is null on
        // the first resume.
        try {
            macDesencriptada = new String(mcrypt.decrypt(macEncriptada));
            mDeviceAddress = macDesencriptada.substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preference "modo_inactivo"; true keeps the screen on while this window is shown, and a
        // later false does not clear a flag added on an earlier resume.
        boolean active_mode = settings.getBoolean("modo_inactivo",
                false);

        if (active_mode == true) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.i("ACTIVE MODE", "Encendido");
        } else {
            Log.i("ACTIVE MODE", "Apagado");
        }


        // getDefaultAdapter returns null when the device has no Bluetooth; onPause and onDestroy
        // check for that null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));

        } else if (!mBluetoothAdapter.isEnabled()) {
            // enable() only starts switching the radio on and returns without waiting for it.
            mBluetoothAdapter.enable();
        }
        getActionBar().setTitle(mDeviceName);

        // The home-up arrow is routed through onOptionsItemSelected to the superclass.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later in
        // mServiceConnection.onServiceConnected, which connects to mDeviceAddress.
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);


    }

    /**
     * Builds a String from one code point; Character.toChars yields two chars for code points
     * above 0xFFFF and one otherwise, and throws IllegalArgumentException for an invalid code
     * point. For example, 0x2B06 gives a one-character string.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.Pin2:
                // Pin2 uses the keys modoBot1 and timerBot1; key numbers run one below the pin
                // number up to pin12, and pin14 uses 12.
                switch (settings.getInt("modoBot1", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // At speed 1 the press sends "@$I2~"; any other speed sends "@$T1U~",
                            // and the matching release frame repeats those letters with the last
                            // one in lower case, "@$T1u~".
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I2~");
                                // info receives a label and the command text without the prefix or
                                // the trailing ~.
                                info("Pin2 - 1 : ", "I2");
                            } else {
                                sendData(claveNasBT + "T1U~");
                                info("Llanta 1 Arriba : ", "T1U");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O2~");
                                info("Pin2 - 1 : ", "O2");
                            } else {
                                sendData(claveNasBT + "T1u~");
                                info("Llanta 1 Parar : ", "T1u");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I2~");
                            info("Pin2 - 2 : ", "I2");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot1", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O2~");
                            info("Pin2 - 3 : ", "O2");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot1", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I2~");
                            info("Pin2 - 4 : ", "I2");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            // Duration in seconds from timerBot1, default 1: a stored 5 gives 5 *
                            // 1000 = 5000 ms, ticking every 500 ms. Each press starts its own
                            // timer, and each timer that finishes sends "@$O2~".
                            Tiempo regresivo = new Tiempo(settings.getInt("timerBot1", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin3:
                // Pin3: speed 1 sends I6 and O6, other speeds send T3U on press and T3u on
                // release; the toggle and timer use modoBot2, timerBot2 and Tiempo2.
                switch (settings.getInt("modoBot2", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I6~");
                                info("Llanta 1 Arriba : ", "I6");
                            } else {
                                sendData(claveNasBT + "T3U~");
                                info("Llanta 1 Abajo : ", "T3U");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O6~");
                                info("Llanta 1 Parar : ", "O6");
                            } else {
                                sendData(claveNasBT + "T3u~");
                                info("Llanta 1 Parar : ", "T3u");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I6~");
                            info("Pin3 - 2 : ", "I6");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot2", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O6~");
                            info("Pin3 - 3 : ", "O6");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot2", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I6~");
                            info("Pin3 - 4 : ", "I6");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo2 regresivo = new Tiempo2(settings.getInt("timerBot2", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Pin4 has no speed variant: in mode 1 it always sends IA on press and OA on release.
            case R.id.Pin4:
                switch (settings.getInt("modoBot3", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IA~");
                            info("Pin4 - 1 : ", "IA");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            sendData(claveNasBT + "OA~");
                            info("Pin4 - 1 : ", "OA");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IA~");
                            info("Pin4 - 2 : ", "IA");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot3", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "OA~");
                            info("Pin4 - 3 : ", "OA");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot3", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IA~");
                            info("Pin4 - 4 : ", "IA");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            // Tiempo3 handles the timer's finish and sends "@$OA~".
                            Tiempo3 regresivo = new Tiempo3(settings.getInt("timerBot3", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin5:
                // Pin5 works like pin4 with IC and OC, the keys modoBot4 and timerBot4, and the
                // timer Tiempo4.
                switch (settings.getInt("modoBot4", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IC~");
                            info("Pin5 - 1 : ", "IC");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            sendData(claveNasBT + "OC~");
                            info("Pin5 - 1 : ", "OC");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IC~");
                            info("Pin5 - 2 : ", "IC");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot4", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "OC~");
                            info("Pin5 - 3 : ", "OC");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot4", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IC~");
                            info("Pin5 - 4 : ", "IC");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo4 regresivo = new Tiempo4(settings.getInt("timerBot4", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin6:
                // Pin6: I8 and O8 at speed 1, otherwise T4U and T4u; keys modoBot5 and timerBot5,
                // timer Tiempo5.
                switch (settings.getInt("modoBot5", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I8~");
                                info("Llanta 1 Arriba : ", "I8");
                            } else {
                                sendData(claveNasBT + "T4U~");
                                info("Llanta 1 Abajo : ", "T4U");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O8~");
                                info("Llanta 1 Parar : ", "O8");
                            } else {
                                sendData(claveNasBT + "T4u~");
                                info("Llanta 1 Parar : ", "T4u");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I8~");
                            info("Pin6 - 2 : ", "I8");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot5", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O8~");
                            info("Pin6 - 3 : ", "O8");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot5", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I8~");
                            info("Pin6 - 4 : ", "I8");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo5 regresivo = new Tiempo5(settings.getInt("timerBot5", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin7:
                // Pin7: I4 and O4 at speed 1, otherwise T2U and T2u; keys modoBot6 and timerBot6,
                // timer Tiempo6.
                switch (settings.getInt("modoBot6", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I4~");
                                info("Llanta 1 Arriba : ", "I4");
                            } else {
                                sendData(claveNasBT + "T2U~");
                                info("Llanta 1 Abajo : ", "T2U");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O4~");
                                info("Llanta 1 Parar : ", "O4");
                            } else {
                                sendData(claveNasBT + "T2u~");
                                info("Llanta 1 Parar : ", "T2u");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I4~");
                            info("Pin7 - 2 : ", "I4");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot6", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O4~");
                            info("Pin7 - 3 : ", "O4");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot6", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I4~");
                            info("Pin7 - 4 : ", "I4");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo6 regresivo = new Tiempo6(settings.getInt("timerBot6", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin8:
                // Pin8: I3 and O3 at speed 1, otherwise T1D and T1d; keys modoBot7 and timerBot7,
                // timer Tiempo7. From this button on, modes 2 to 4 send without an info call.
                switch (settings.getInt("modoBot7", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I3~");
                                info("Llanta 1 Arriba : ", "I3");
                            } else {
                                sendData(claveNasBT + "T1D~");
                                info("Llanta 1 Abajo : ", "T1D");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O3~");
                                info("Llanta 1 Parar : ", "O3");
                            } else {
                                sendData(claveNasBT + "T1d~");
                                info("Llanta 1 Parar : ", "T1d");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I3~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot7", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O3~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot7", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I3~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo7 regresivo = new Tiempo7(settings.getInt("timerBot7", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin9:
                // Pin9: I7 and O7 at speed 1, otherwise T3D and T3d; keys modoBot8 and timerBot8,
                // timer Tiempo8.
                switch (settings.getInt("modoBot8", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I7~");
                                info("Llanta 1 Arriba : ", "I7");
                            } else {
                                sendData(claveNasBT + "T3D~");
                                info("Llanta 1 Abajo : ", "T3D");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O7~");
                                info("Llanta 1 Parar : ", "O7");
                            } else {
                                sendData(claveNasBT + "T3d~");
                                info("Llanta 1 Parar : ", "T3d");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I7~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot8", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O7~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot8", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I7~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo8 regresivo = new Tiempo8(settings.getInt("timerBot8", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin10:
                // Pin10: IB and OB at every speed, with no info calls; keys modoBot9 and
                // timerBot9, timer Tiempo9.
                switch (settings.getInt("modoBot9", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IB~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            sendData(claveNasBT + "OB~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IB~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot9", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "OB~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot9", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "IB~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo9 regresivo = new Tiempo9(settings.getInt("timerBot9", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin11:
                // Pin11: ID and OD at every speed; keys modoBot10 and timerBot10, timer Tiempo10.
                switch (settings.getInt("modoBot10", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "ID~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            sendData(claveNasBT + "OD~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "ID~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot10", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "OD~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot10", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "ID~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo10 regresivo = new Tiempo10(settings.getInt("timerBot10", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin12:
                // Pin12: I9 and O9 at speed 1, otherwise T4D and T4d; keys modoBot11 and
                // timerBot11, timer Tiempo11.
                switch (settings.getInt("modoBot11", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I9~");
                                info("Llanta 1 Arriba : ", "I9");
                            } else {
                                sendData(claveNasBT + "T4D~");
                                info("Llanta 1 Abajo : ", "T4D");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O9~");
                                info("Llanta 1 Parar : ", "O9");
                            } else {
                                sendData(claveNasBT + "T4d~");
                                info("Llanta 1 Parar : ", "T4d");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I9~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot11", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O9~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot11", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I9~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo11 regresivo = new Tiempo11(settings.getInt("timerBot11", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.Pin14:
                // Pin14: I5 and O5 at speed 1, otherwise T2D and T2d; keys modoBot12 and
                // timerBot12, timer Tiempo12.
                switch (settings.getInt("modoBot12", 1)) {
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "I5~");
                                info("Llanta 1 Arriba : ", "I5");
                            } else {
                                sendData(claveNasBT + "T2D~");
                                info("Llanta 1 Abajo : ", "T2D");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (velocidadActualController == 1) {
                                sendData(claveNasBT + "O5~");
                                info("Llanta 1 Parar : ", "O5");
                            } else {
                                sendData(claveNasBT + "T2d~");
                                info("Llanta 1 Parar : ", "T2d");
                            }
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            return true;
                        }
                        break;
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I5~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            editor.putInt("modoBot12", 3);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "O5~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
                            editor.putInt("modoBot12", 2);
                            editor.commit();
                            return true;
                        }
                        break;
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sendData(claveNasBT + "I5~");
                            v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
                            Tiempo12 regresivo = new Tiempo12(settings.getInt("timerBot12", 1) * 1000, 500);
                            regresivo.start();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        } //END SWITCH
        // Reached for ACTION_MOVE and other actions, for modes outside 1 to 4, for releases in
        // modes 2 to 4, and for unknown view ids.
        return false;
    }

    /**
     * A non-static inner class, so onFinish can call sendData and reach pin2; only Pin2 in mode 4
     * starts it. CountDownTimer delivers its callbacks on the thread that created it, here the
     * main thread, where the button may be changed.
     */
    public class Tiempo extends CountDownTimer {

        public Tiempo(long startTime, long interval) {
            super(startTime, interval);
        }

        /**
         * Sends the off frame "@$O2~" and restores the released background. The frame goes through
         * sendData, so it is dropped if mConnected has gone false in the meantime, while the
         * background still changes.
         */
        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O2~");
            pin2.setBackgroundResource(R.drawable.metal_btn_square_enabled);

        }

        /**
         * Required by CountDownTimer; with the 500 ms interval it runs about twice a second and
         * does nothing.
         */
        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin3's timer: when it finishes it sends "@$O6~" and resets pin3's background.
     */
    public class Tiempo2 extends CountDownTimer {

        public Tiempo2(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O6~");
            pin3.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin4's timer, ending with "@$OA~".
     */
    public class Tiempo3 extends CountDownTimer {

        public Tiempo3(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "OA~");
            pin4.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin5's timer, ending with "@$OC~".
     */
    public class Tiempo4 extends CountDownTimer {

        public Tiempo4(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "OC~");
            pin5.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin6's timer, ending with "@$O8~".
     */
    public class Tiempo5 extends CountDownTimer {

        public Tiempo5(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O8~");
            pin6.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin7's timer, ending with "@$O4~".
     */
    public class Tiempo6 extends CountDownTimer {

        public Tiempo6(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O4~");
            pin7.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin8's timer, ending with "@$O3~".
     */
    public class Tiempo7 extends CountDownTimer {

        public Tiempo7(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O3~");
            pin8.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin9's timer, ending with "@$O7~".
     */
    public class Tiempo8 extends CountDownTimer {

        public Tiempo8(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O7~");
            pin9.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin10's timer, ending with "@$OB~".
     */
    public class Tiempo9 extends CountDownTimer {

        public Tiempo9(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "OB~");
            pin10.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin11's timer, ending with "@$OD~".
     */
    public class Tiempo10 extends CountDownTimer {

        public Tiempo10(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "OD~");
            pin11.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin12's timer, ending with "@$O9~".
     */
    public class Tiempo11 extends CountDownTimer {

        public Tiempo11(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O9~");
            pin12.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }

    /**
     * Pin14's timer, ending with "@$O5~"; it differs from the other eleven only in the frame it
     * sends and the button it resets.
     */
    public class Tiempo12 extends CountDownTimer {

        public Tiempo12(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // Cuando haya finalizado el tiempo establecido enviara la orden de apagar la salida y cambiara la imagen del boton
            sendData(claveNasBT + "O5~");
            pin14.setBackgroundResource(R.drawable.metal_btn_square_enabled);
        }

        public void onTick(long millisUntilFinished) {
            // Al realizar la cuanta regresiva no se realiza ninguna accion

        }

    }


}
