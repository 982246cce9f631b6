package com.melnorix.Redcross;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form to the blood bank's server at server_url followed by the method name. The first
 * argument is the method ("register" or "demand"), the rest are the form's fields in the order the
 * form passes them. The server's reply, or the failure, shows as a Toast. Only once the server has
 * taken the form does the form's screen close with sentToast.
 */
public class BackgroundTask extends AsyncTask<String, Void, String> {

    private static final String[] REGISTER_FIELDS = {"first_name", "middle_name", "last_name",
            "date_of_birth", "weight", "blood_group", "mobile_number", "password",
            "whatsapp_number", "city_id", "remarks"};
    private static final String[] DEMAND_FIELDS = {"blood_group", "blood_bottle", "remarks"};

    Context ctx;
    String sentToast;
    boolean sent;

    public BackgroundTask(Context ctx, String sentToast) {
        this.ctx = ctx;
        this.sentToast = sentToast;
    }

    @Override
    protected String doInBackground(String... params) {
        String method = params[0];
        String[] names = method.equals("register") ? REGISTER_FIELDS : DEMAND_FIELDS;
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if (i > 0) data.append('&');
                data.append(names[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            URL url = new URL(ctx.getString(R.string.server_url) + method);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String reply = reader.readLine();
            reader.close();
            connection.disconnect();
            sent = true;
            return reply;
        } catch (IOException e) {
            return "Server not reached: " + e;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
        if (sent) {
            ((Activity) ctx).finish();
            Toast.makeText(ctx, sentToast, Toast.LENGTH_SHORT).show();
        }
    }
}
