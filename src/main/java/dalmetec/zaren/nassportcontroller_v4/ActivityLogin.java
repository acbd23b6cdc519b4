/*
 * Login screen that checks an e-mail and password locally, posts them on a worker thread, and
 * turns the encrypted reply into stored preferences before it opens the controller screen. The
 * login button runs validarDatosLogin, then obtenerConfiguracion off the UI thread. Back on the UI
 * thread, the reply either shows a server message or goes to validarConfiguracion.
 * validarConfiguracion decrypts the reply and splits it into '%'-terminated fields. It then writes
 * levels, minimums, fixed defaults and plus levels through the settings and editor inherited from
 * Zaren. A recovery dialog sends a password e-mail request the same way, and a test-mode button
 * skips login entirely.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Zaren, from which it uses settings, editor, the two typefaces and helpers such as
 * servidor, conexionInternet and the toast methods without declaring them.
 */
public class ActivityLogin extends Zaren {

    /**
     * Login endpoint. obtenerConfiguracion posts to the value returned by servidor, not to the
     * literal.
     */
    private final String webConfiguracion = servidor("http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/getConfigv4PLUS");
    /**
     * Recovery endpoint, used only by the dialog built in recoverPassword.
     */
    private final String webRecuperación = servidor("http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/sendEmail");

    /**
     * Application context set in setupUI. Toasts and string lookups go through it, so it is null
     * until setupUI has run.
     */
    private Context contexto;
    private Button configurar; private Button modoPrueba;
    private TextView usuario;  private TextView contrasenia;
    private TextView estado; private TextView contrasenia_recovery;
    private TextView titulo;
    /**
     * Reused for whichever screen follows this one: test mode or the controller.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Turns on StrictMode detection of network calls on the main thread. The login and
        // recovery requests below run on worker threads, outside that check.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().build());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        // setupUI must come after setContentView because every findViewById it makes looks in
        // layout_login.
        fuente();
        iniciarAnimaciones();
        setupUI();
    }

    public void setupUI(){

        contexto = this.getApplicationContext();
        // Preferences are opened here, so validarConfiguracion relies on setupUI having run before
        // any login reply is handled.
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        estado = (TextView) findViewById(R.id.login_tv_estado);
        usuario = (TextView) findViewById(R.id.login_et_user);
        contrasenia = (TextView) findViewById(R.id.login_et_pass);
        titulo = (TextView) findViewById(R.id.tv_LoginTitulo);
        configurar = (Button) findViewById(R.id.login_bt_login);
        modoPrueba = (Button) findViewById(R.id.login_bt_test);
        contrasenia_recovery = (TextView) findViewById(R.id.password_recovery);

        estado.setTypeface(CAVIAR_DREAMS);
        usuario.setTypeface(CAVIAR_DREAMS);
        contrasenia.setTypeface(CAVIAR_DREAMS);
        configurar.setTypeface(ETHNOCENTRIC);
        modoPrueba.setTypeface(ETHNOCENTRIC);
        titulo.setTypeface(CAVIAR_DREAMS);

        contrasenia_recovery.setTypeface(CAVIAR_DREAMS);

        configurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, validarDatosLogin has already set its own status text, so nothing
                // else happens on a false result.
                if(validarDatosLogin()){
                    if(conexionInternet()) {
                        // The status is set before the worker starts, so it shows while the
                        // request is pending.
                        estado.setText(R.string.Server_conecting);
                        // La consulta va fuera del hilo de la interfaz; la respuesta se trata en él
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the worker thread. The prefix checks that follow, run on
                                // the UI thread, decide whether this String is a server error or
                                // encrypted configuration.
                                final String respuestaLogin = obtenerConfiguracion(webConfiguracion);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("RESPUESTA SERVIDOR", respuestaLogin);
                                        // Prefixes are tested in this order. A reply that matches
                                        // none of them is treated as encrypted configuration, so
                                        // an unexpected plain-text reply ends in
                                        // validarConfiguracion's catch block and is shown there.
                                        if(respuestaLogin.startsWith("ERROR - PASSWORD")){
                                            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.server_error_password));
                                            estado.setText(R.string.server_error_password);
                                        }else if(respuestaLogin.startsWith("ERROR - EMAIL")){
                                            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.server_error_email));
                                            estado.setText(R.string.server_error_email);
                                        }else if(respuestaLogin.startsWith("PASSWORD - MATCH")){
                                            mostrarMensajeCorto(contexto, "PASSWORD CORRECTO");
                                            estado.setText("PASSWORD CORRECTO");
                                        }else {
                                            validarConfiguracion(respuestaLogin);
                                        }
                                    }
                                });
                            }
                        }).start();

                    }else{
                        estado.setText(R.string.Wifi_enabled_nonetwork);
                    }
                }
            }
        });

        modoPrueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test mode needs no login or stored configuration from this screen.
                intent = new Intent(ActivityLogin.this, ActivityControlTest.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // finish removes the login screen, so going back from test mode does not return
                // here.
                finish();
            }
        });

    }

    public void recoverPassword(View v){
        // A new dialog is built on each call. MAIL and YES are final so that the listeners below
        // can reach them.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_password_recovery);
        //Objetos
        final TextView MAIL = (TextView) dialog.findViewById(R.id.recovery_email);
        final Button YES = (Button) dialog.findViewById(R.id.recovery_yes);

        // Disabled until onTextChanged sees an address that passes validarEmail.
        YES.setEnabled(false);

        YES.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The address is read on the UI thread before the worker starts, so the worker
                // only handles a plain String.
                final String correo = MAIL.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String respuesta = recuperarPassword(webRecuperación, correo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful send closes the dialog. The two error answers
                                // keep it open so the address can be corrected, and any other
                                // reply changes nothing.
                                if(respuesta.startsWith("EMAIL - SEND")){
                                    dialog.dismiss();
                                    mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.password_forgot_sent));
                                }else if(respuesta.startsWith("EMAIL - ERROR")){
                                    mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.password_forgot_no));
                                }else if(respuesta.startsWith("ERROR - NO REGISTERED E-MAIL")){
                                    mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.password_forgot_error));
                                }
                            }
                        });
                    }
                }).start();

            }
        });


        MAIL.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    if(s.length()>0){
                        if(s.charAt(s.length()-1)==' '){
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // El boton solo se habilita con un correo valido
                if(validarEmail(s.toString())){
                    YES.setEnabled(true);
                }else{
                    YES.setEnabled(false);
                }
                Log.i("EMAIL", s.toString());

            }

        });

        YES.setTypeface(ETHNOCENTRIC);
        MAIL.setTypeface(CAVIAR_DREAMS);
        dialog.show();
    }

    /**
     * The parameter is the endpoint URL. The method posts the current user and password fields
     * through httpHandler.post and returns its reply unchanged. It is called from the worker
     * thread in setupUI.
     */
    public String obtenerConfiguracion(String estadoConexion) {

        String datosConfiguracion;
        httpHandler handler = new httpHandler();
        datosConfiguracion = handler.post(estadoConexion, usuario.getText().toString(), contrasenia.getText().toString());
        Log.e("Login", datosConfiguracion);
        return datosConfiguracion;

    }

    /**
     * Same pattern as obtenerConfiguracion: it sends only the given address to the given endpoint
     * and returns httpHandler's reply unchanged.
     */
    public String recuperarPassword(String estadoConexion, String correoRecuperación){
        String datosRecuperacion;
        httpHandler handler = new httpHandler();
        datosRecuperacion = handler.passwordRecovery(estadoConexion, correoRecuperación);
        Log.i("Recovery Password", datosRecuperacion);
        return datosRecuperacion;

    }

    /**
     * Runs on the UI thread with the raw reply. On success it stores everything and moves to
     * ActivityControl. Any exception, whether from decryption, a missing field or a bad number,
     * ends in the catch, which shows the raw reply in the status line.
     */
    private void validarConfiguracion(String cadenaDatosConfiguracion){

        String MAC; String id; String usuario;
        String nivel0; String nivel1; String nivel2; String nivel3; String minimos; String tiempo;

        String nivel1_plus; String nivel2_plus; String nivel3_plus;
        String plus;


        MCrypt mcrypt = new MCrypt();

        try {

            String cadena = new String( mcrypt.decrypt(cadenaDatosConfiguracion));
            // Everything after the last '%' is dropped. If there is no '%' at all, lastIndexOf
            // gives -1, the string becomes empty, and the first field lookup throws.
            cadena = cadena.substring(0,cadena.lastIndexOf("%")+1);

            Log.e("Login", "Cadena: " + cadena);

            estado.setText(R.string.server_data_received);

            // Campos separados por '%': id, usuario, MAC, niveles 0-3, minimos, tiempo, plus, niveles+ 1-3
            id = cadena.substring(0, cadena.indexOf("%"));
            // Each pair of steps takes the text before the next '%', then cuts it off along with
            // that '%'. If a '%' is missing, indexOf returns -1 and substring throws, so a reply
            // with fewer than twelve fields goes to the catch.
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            usuario = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            MAC = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel0 = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel1 = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel2 = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel3 = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            minimos = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            tiempo = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            plus = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel1_plus = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel2_plus = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());
            nivel3_plus = cadena.substring(0, cadena.indexOf("%"));
            cadena = cadena.substring(cadena.indexOf("%") + 1, cadena.length());

            //LOG de Recibida
            Log.i("Level 0 ", nivel0);
            // Level strings are read as four 3-character slices, so each must be at least 12
            // characters long. A shorter one throws here, before anything is stored.
            Log.i("Level 0 (1) ", nivel0.substring(0,3));
            Log.i("Level 0 (2) ", nivel0.substring(3, 6));
            Log.i("Level 0 (3) ", nivel0.substring(6, 9));
            Log.i("Level 0 (4) ", nivel0.substring(9,12));

            Log.i("Level 1 ", nivel1);
            Log.i("Level 1 (1): ", nivel1.substring(0,3));
            Log.i("Level 1 (2): ", nivel1.substring(3, 6));
            Log.i("Level 1 (3): ", nivel1.substring(6, 9));
            Log.i("Level 1 (4): ", nivel1.substring(9,12));

            Log.i("Level 2 ", nivel2);
            Log.i("Level 2 (1): ", nivel2.substring(0, 3));
            Log.i("Level 2 (2): ", nivel2.substring(3, 6));
            Log.i("Level 2 (3): ", nivel2.substring(6, 9));
            Log.i("Level 2 (4): ", nivel2.substring(9,12));

            Log.i("Level 3 ", nivel3);
            Log.i("Level 3 (1): ", nivel3.substring(0, 3));
            Log.i("Level 3 (2): ", nivel3.substring(3, 6));
            Log.i("Level 3 (3): ", nivel3.substring(6, 9));
            Log.i("Level 3 (4): ", nivel3.substring(9,12));

            Log.i("Minimos ", minimos);
            Log.i("Minimo (1): ", minimos.substring(0, 3));
            Log.i("Minimo (2): ", minimos.substring(3, 6));
            Log.i("Minimo (3): ", minimos.substring(6, 9));
            Log.i("Minimo (4): ", minimos.substring(9,12));

            Log.i("Ciclos: ", tiempo);

            // Only the encrypted MAC, as hex, is stored under "mac"; the plain value is not
            // written to preferences.
            String macCifrada = MCrypt.bytesToHex(mcrypt.encrypt(MAC));

            // A fresh editor is taken from settings and committed in stages. Each commit makes
            // what it wrote readable through settings.
            editor = settings.edit();
            editor.putString("id", id);
            editor.putString("usuario", usuario);
            editor.putString("mac", macCifrada);
            editor.putInt("controllerButtonsSpeed", 1);   //Por defecto

            //Guardar Niveles.
            editor.putFloat("nivel0_llanta1", Float.parseFloat(nivel0.substring(0,3)));
            editor.putFloat("nivel0_llanta2", Float.parseFloat(nivel0.substring(3, 6)));
            editor.putFloat("nivel0_llanta3", Float.parseFloat(nivel0.substring(6, 9)));
            editor.putFloat("nivel0_llanta4", Float.parseFloat(nivel0.substring(9, 12)));

            editor.putFloat("nivel1_llanta1", Float.parseFloat(nivel1.substring(0,3)));
            editor.putFloat("nivel1_llanta2", Float.parseFloat(nivel1.substring(3, 6)));
            editor.putFloat("nivel1_llanta3", Float.parseFloat(nivel1.substring(6, 9)));
            editor.putFloat("nivel1_llanta4", Float.parseFloat(nivel1.substring(9, 12)));

            editor.putFloat("nivel2_llanta1", Float.parseFloat(nivel2.substring(0,3)));
            editor.putFloat("nivel2_llanta2", Float.parseFloat(nivel2.substring(3, 6)));
            editor.putFloat("nivel2_llanta3", Float.parseFloat(nivel2.substring(6, 9)));
            editor.putFloat("nivel2_llanta4", Float.parseFloat(nivel2.substring(9, 12)));

            editor.putFloat("nivel3_llanta1", Float.parseFloat(nivel3.substring(0,3)));
            editor.putFloat("nivel3_llanta2", Float.parseFloat(nivel3.substring(3, 6)));
            editor.putFloat("nivel3_llanta3", Float.parseFloat(nivel3.substring(6, 9)));
            editor.putFloat("nivel3_llanta4", Float.parseFloat(nivel3.substring(9, 12)));

            // This commit makes the nivel values readable through settings, which the plus branch
            // relies on when plus is "0".
            editor.commit();

            editor.putFloat("min_llanta1", Float.parseFloat(minimos.substring(0,3)));
            editor.putFloat("min_llanta2", Float.parseFloat(minimos.substring(3, 6)));
            editor.putFloat("min_llanta3", Float.parseFloat(minimos.substring(6, 9)));
            editor.putFloat("min_llanta4", Float.parseFloat(minimos.substring(9, 12)));

            editor.putInt("modoBot1", 1);
            editor.putInt("modoBot2", 1);
            // Every modoBot entry defaults to 1 except modoBot3, which gets 2.
            editor.putInt("modoBot3", 2);
            editor.putInt("modoBot4", 1);
            editor.putInt("modoBot5", 1);
            editor.putInt("modoBot6", 1);
            editor.putInt("modoBot7", 1);
            editor.putInt("modoBot8", 1);
            editor.putInt("modoBot9", 1);
            editor.putInt("modoBot10", 1);
            editor.putInt("modoBot11", 1);
            editor.putInt("modoBot12", 1);

            // All twelve timers start at 1.
            editor.putInt("timerBot1", 1);
            editor.putInt("timerBot2", 1);
            editor.putInt("timerBot3", 1);
            editor.putInt("timerBot4", 1);
            editor.putInt("timerBot5", 1);
            editor.putInt("timerBot6", 1);
            editor.putInt("timerBot7", 1);
            editor.putInt("timerBot8", 1);
            editor.putInt("timerBot9", 1);
            editor.putInt("timerBot10", 1);
            editor.putInt("timerBot11", 1);
            editor.putInt("timerBot12", 1);

            editor.commit();

            //Los Pines de la Configuracion por Defecto son los siguientes:
            editor.putString("pin2Text", "1"); editor.putString("pin3Text", "2");
            // pin2Text to pin12Text map to "1" to "11", pin13Text is not written, and pin14Text
            // gets "12".
            editor.putString("pin4Text", "3"); editor.putString("pin5Text", "4");
            editor.putString("pin6Text", "5"); editor.putString("pin7Text", "6");
            editor.putString("pin8Text", "7"); editor.putString("pin9Text", "8");
            editor.putString("pin10Text", "9"); editor.putString("pin11Text", "10");
            editor.putString("pin12Text", "11"); editor.putString("pin14Text", "12");

            // tiempo is parsed whole; for example, "2.5" gives 2.5. A non-numeric value throws
            // here, after the two earlier commits have already stored the levels and defaults.
            editor.putFloat("tiempo_compensacion", Float.parseFloat(tiempo));

            editor.commit();

            ///////////////////////////////////////////////PLUS NIVELES INTEGRADOS///////////////////////////////////////////

            if(plus.compareTo("0")==0) {
                // Reached only when plus equals "0" exactly. Any other value, including "1", takes
                // the server's plus levels in the else branch.
                Log.i("PLUS STATE: ", "        -> PLUS DESACTIVED");
                //Los Nivel+ se inicializan a partir de sus respectivos Niveles Originales
                //Nivel +: llanta = llanta_original + 0.5, llanta = llanta_original
                //Llanta1 y Llanta2 de los N+ tendran el mismo valor que sus respectivas Llantas Originales

                float valorAux1;
                float valorAux2;
                float valorAux3;
                float valorAux4;
                //Nivel1 +
                valorAux1 = settings.getFloat("nivel1_llanta1", 3.3f);   //VALOR ORIGINAL
                valorAux2 = settings.getFloat("nivel1_llanta2", 3.3f);  //VALOR ORIGINAL
                valorAux3 = settings.getFloat("nivel1_llanta3", 1.5f) + 0.5f;
                valorAux4 = settings.getFloat("nivel1_llanta4", 1.5f) + 0.5f;

                editor.putFloat("nivel1_plus_llanta1", valorAux1);
                editor.putFloat("nivel1_plus_llanta2", valorAux2);
                editor.putFloat("nivel1_plus_llanta3", valorAux3);
                editor.putFloat("nivel1_plus_llanta4", valorAux4);

                //Nivel2 +
                valorAux1 = settings.getFloat("nivel2_llanta1", 4.5f);   //VALOR ORIGINAL
                valorAux2 = settings.getFloat("nivel2_llanta2", 4.5f);  //VALOR ORIGINAL
                valorAux3 = settings.getFloat("nivel2_llanta3", 3.3f) + 0.5f;
                valorAux4 = settings.getFloat("nivel2_llanta4", 3.3f) + 0.5f;

                editor.putFloat("nivel2_plus_llanta1", valorAux1);
                editor.putFloat("nivel2_plus_llanta2", valorAux2);
                editor.putFloat("nivel2_plus_llanta3", valorAux3);
                editor.putFloat("nivel2_plus_llanta4", valorAux4);

                //Nivel3 +
                valorAux1 = settings.getFloat("nivel3_llanta1", 6.0f);   //VALOR ORIGINAL
                valorAux2 = settings.getFloat("nivel3_llanta2", 6.0f);  //VALOR ORIGINAL
                valorAux3 = settings.getFloat("nivel3_llanta3", 4.0f) + 0.5f;
                valorAux4 = settings.getFloat("nivel3_llanta4", 4.0f) + 0.5f;

                editor.putFloat("nivel3_plus_llanta1", valorAux1);
                editor.putFloat("nivel3_plus_llanta2", valorAux2);
                editor.putFloat("nivel3_plus_llanta3", valorAux3);
                editor.putFloat("nivel3_plus_llanta4", valorAux4);

                // Set in both branches, so any successful login marks the plus levels as
                // initialized.
                editor.putBoolean("plusLevelesInitialized", true);

            }else{

                //Los Nivel+ se toman de los valores recibidos del servidor

                Log.i("PLUS STATE: ", "        -> PLUS ACTIVED");

                //Nivel +1
                editor.putFloat("nivel1_plus_llanta1",  Float.parseFloat(nivel1_plus.substring(0,3)));
                // In this branch the plus strings need the same 12-character layout. A short or
                // non-numeric one throws before the commit below, so no plus keys are saved, while
                // the earlier committed values stay stored.
                editor.putFloat("nivel1_plus_llanta2",  Float.parseFloat(nivel1_plus.substring(3,6)));
                editor.putFloat("nivel1_plus_llanta3",  Float.parseFloat(nivel1_plus.substring(6,9)));
                editor.putFloat("nivel1_plus_llanta4",  Float.parseFloat(nivel1_plus.substring(9, 12)));

                //Nivel +2
                editor.putFloat("nivel2_plus_llanta1", Float.parseFloat(nivel2_plus.substring(0, 3)));
                editor.putFloat("nivel2_plus_llanta2", Float.parseFloat(nivel2_plus.substring(3, 6)));

                editor.putFloat("nivel2_plus_llanta3", Float.parseFloat(nivel2_plus.substring(6, 9)));
                editor.putFloat("nivel2_plus_llanta4", Float.parseFloat(nivel2_plus.substring(9, 12)));

                //Nivel +3
                editor.putFloat("nivel3_plus_llanta1",  Float.parseFloat(nivel3_plus.substring(0,3)));
                editor.putFloat("nivel3_plus_llanta2",  Float.parseFloat(nivel3_plus.substring(3, 6)));
                editor.putFloat("nivel3_plus_llanta3",  Float.parseFloat(nivel3_plus.substring(6, 9)));
                editor.putFloat("nivel3_plus_llanta4",  Float.parseFloat(nivel3_plus.substring(9, 12)));

                editor.putBoolean("plusLevelesInitialized", true);

            }

            // Stores the plus levels and the flag. The logs below read them back through settings
            // to show what was actually saved.
            editor.commit();

            Log.i("PLUS Active: ", plus);

            Log.i("Level 1 PLUS ", "Recibida del Server: " + nivel1_plus);
            Log.i("Level 1+ (1): ", String.valueOf(settings.getFloat("nivel1_plus_llanta1", 3.3f))); //Llanta1
            Log.i("Level 1+ (2): ", String.valueOf(settings.getFloat("nivel1_plus_llanta2", 3.3f))); //Llanta2
            Log.i("Level 1+ (3): ", String.valueOf(settings.getFloat("nivel1_plus_llanta3", 1.5f))); //llanta3
            Log.i("Level 1+ (4): ", String.valueOf(settings.getFloat("nivel1_plus_llanta4", 1.5f))); //llanta4

            Log.i("Level 2 PLUS ", "Recibida del Server: " + nivel2_plus);
            Log.i("Level 2+ (1): ", String.valueOf(settings.getFloat("nivel2_plus_llanta1", 4.5f))); //Llanta1
            Log.i("Level 2+ (2): ", String.valueOf(settings.getFloat("nivel2_plus_llanta2", 4.5f))); //Llanta2
            Log.i("Level 2+ (3): ", String.valueOf(settings.getFloat("nivel2_plus_llanta3", 3.3f))); //llanta3
            Log.i("Level 2+ (4): ", String.valueOf(settings.getFloat("nivel2_plus_llanta4", 3.3f))); //llanta4

            Log.i("Level 3 PLUS ", "Recibida del Server: " + nivel3_plus);
            Log.i("Level 3+ (1): ", String.valueOf(settings.getFloat("nivel3_plus_llanta1", 6.0f))); //Llanta1
            Log.i("Level 3+ (2): ", String.valueOf(settings.getFloat("nivel3_plus_llanta2", 6.0f))); //Llanta2
            Log.i("Level 3+ (3): ", String.valueOf(settings.getFloat("nivel3_plus_llanta3", 4.0f))); //llanta3
            Log.i("Level 3+ (4): ", String.valueOf(settings.getFloat("nivel3_plus_llanta4", 4.0f))); //llanta4

            // Reached only if every parse and commit above succeeded.
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Server_configurationreceived) + "\n" + contexto.getResources().getString(R.string.Configuration_complete)); //mensaje del Toast Configuracion Exitosa...
            intent = new Intent(ActivityLogin.this, ActivityControl.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Closing the login screen keeps it out of the back stack from ActivityControl.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            // Una respuesta que no es una configuración válida no deja "Conectando" ni "Datos recibidos"
            estado.setText("Error en el servidor: " + cadenaDatosConfiguracion);
        }

    }

    /**
     * Checks run in order and stop at the first failure, each setting its own status: empty field,
     * then e-mail format, then password length, whose message comes from validarContrasenia.
     */
    private boolean validarDatosLogin(){
        boolean resultado = false;
        if(usuario.getText().length()>0 && contrasenia.getText().length()>0){
            if(validarEmail(usuario.getText().toString())){
                if(validarContrasenia(contrasenia.getText().toString())){
                    resultado = true;
                }
            }else {
                estado.setText(R.string.Server_invalidEmail);
            }
        }else{
            estado.setText(R.string.Server_allfieldrequired);
        }
        return  resultado;
    }

    @Override
    public boolean validarEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public boolean validarContrasenia(String password){
        boolean resultado;
        // Only length is checked, so any characters are accepted. Ten characters pass, while
        // "abc123", at six, fails.
        if (password.length()>=10 ){
            resultado= true;
        } else {
            resultado = false;
            // Uses contexto, so this must not run before setupUI.
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.server_error_invalid_password));
            estado.setText(R.string.server_error_invalid_password);
        }
        return  resultado;
    }

}
