/*
 * Builds URLs for a remote REST service and calls it over HttpURLConnection. The calls register
 * and sync employee fingerprints, look up and open exams, upload images, validate a disk serial
 * and confirm printing. The token and domain sit in static fields that getConfigAppFromDB or
 * setConfigAppToDB fill from a NeoDatis ConfigApp record. Every URL builder starts with
 * getDominio(), so one of those two methods must run first: with an empty domain the URL has no
 * protocol and new URL throws MalformedURLException. Each service method builds its URL, checks
 * for HTTP 200 (anything else throws RuntimeException), joins the body lines and parses the JSON
 * with Gson. recuperarUsuariosWeb also decodes each user's fingerprint template and stores the
 * users in the local database.
 */
package br.com.vallador.ireader.utils;

import br.com.vallador.ireader.DataBaseConnection;
import br.com.vallador.ireader.modelo.ConfigApp;
import br.com.vallador.ireader.modelo.Usuario;
import br.com.vallador.ireader.modelo.sinc.Body;
import br.com.vallador.ireader.modelo.sinc.Cabecalho;
import br.com.vallador.ireader.modelo.sinc.XmlSinc;

import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.UareUGlobal;
import com.google.gson.Gson;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.neodatis.odb.ODB;
import org.neodatis.odb.Objects;

public class ServicoIntegracao {

    /**
     * Type codes for the type argument of enviarImagemScan: INTEGRACAO_IMAGEM selects the
     * capture-image endpoint, and any other value, INTEGRACAO_SCAN included, selects the scan
     * endpoint.
     */
    public static final int INTEGRACAO_IMAGEM = 1;
    public static final int INTEGRACAO_SCAN = 2;

    /**
     * Configuration shared by every URL builder; it stays null until loaded, and the getters turn
     * null into "" so concatenation never writes the text "null" into a URL.
     */
    private static String CFG_TOKEN;
    private static String CFG_DOMINIO;
    private static String CFG_ORIGEM_ID;

    private static final int fmdHeight = 392;

    private static final int fmdWidth = 357;

    private static final int fmdResolution = 196;
    
    private static final int fmdIdEquipamento = 3407615;
    
    private static Logger logger = Logger.getLogger(ServicoIntegracao.class.getName());

    /**
     * @return the CFG_ORIGEM_ID
     */
    public static String getCfgOrigemId() {
        // An unset origin yields an empty origemId parameter in getUrlEnviarIdentificacaoUsuario
        // rather than a missing one.
        return CFG_ORIGEM_ID != null ? CFG_ORIGEM_ID : "";
    }

    /**
     * @param aCFG_ORIGEM_ID the CFG_ORIGEM_ID to set
     */
    public static void setCfgOrigemId(String aCFG_ORIGEM_ID) {
        CFG_ORIGEM_ID = aCFG_ORIGEM_ID != null ? aCFG_ORIGEM_ID : "";
    }

    public static String getToken() {
        return CFG_TOKEN != null ? CFG_TOKEN : "";
    }

    public static String getDominio() {
        return CFG_DOMINIO != null ? CFG_DOMINIO : "";
    }

    /**
     * The cpf and token are concatenated without URL encoding, so the caller must pass a URL-safe
     * cpf; null becomes "", giving "cpf=&token=...".
     */
    public static URL getUrlConsultaUsuario(String cpfParam) throws MalformedURLException {
        String cpf = cpfParam != null ? cpfParam : "";
        URL url = new URL(getDominio() + "funcionarioDigitalRest" + "/wsConsultarFuncionarioDigitalPeloCPF?cpf=" + cpf + "&token=" + getToken());
        return url;
    }

    /**
     * The whole XML document travels in the query string of a GET. URLEncoder applies form
     * encoding, so "<" becomes "%3C" and a space becomes "+"; null XML is sent as an empty xml
     * parameter.
     */
    public static URL getUrlAdicionarUsuario(String xmlParam) throws MalformedURLException, UnsupportedEncodingException {
        String xml = xmlParam != null ? xmlParam : "";
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        String xml_ = URLEncoder.encode(xml, "UTF-8");
        URL url = new URL(getDominio() + "funcionarioDigitalRest" + "/wsCadastrarDigital?token=" + token_ + "&xml=" + xml_);
        return url;
    }

    public static URL getUrlRecuperarUsuariosWeb() throws MalformedURLException, UnsupportedEncodingException {
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        URL url = new URL(getDominio() + "funcionarioDigitalRest" + "/wsSincronizarBaseDadosFuncionarioDigital"+"?token="+token_);
        return url;
    }

    public static URL getUrlEnviarIdentificacaoUsuario(Long userIdParam, Long timeMillisParam) throws MalformedURLException, UnsupportedEncodingException {
        // The ternary promotes 0 to long before boxing, so a null id or time is sent as 0 and
        // never unboxed.
        Long userId = userIdParam != null ? userIdParam : 0;
        Long timeMillis = timeMillisParam != null ? timeMillisParam : 0;
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        // With id 42 and no origin set, the query reads
        // "...funcionarioDigitalId=42&origemId=&time=<millis>"; only the token is encoded.
        URL url = new URL(getDominio() + "funcionarioDigitalRest" + "/wsRegistrarIdentificacaoFuncionarioDigital?token="+token_+"&funcionarioDigitalId="+userId+"&origemId="+getCfgOrigemId()+"&time="+timeMillis);
        System.out.println("url: "+url.getPath());
        return url;
    }    
    
    /**
     * Callers pass numeroRef already Base64url-encoded, with the encoder's '=' padding included,
     * and it is appended without further encoding.
     */
    public static URL getUrlConsultaExame(String numeroRef) throws MalformedURLException {
        URL url = new URL(getDominio() + "site" + "/wsDadosExame?numeroRef=" + numeroRef + "&token=" + getToken());
        return url;
    }    
    
    /*
        numero: Utilizar o numero do Exame,lodoavel utilizar o codigo de barra
        numeroRef: O Numero da etiqueta de Referencia
     */
    public static URL getUrlConsultaExameAbrir(String numeroRef, String numeroExame, Integer codigoBarras) throws MalformedURLException {
        String urlString = getDominio() + "site" + "/wsAbrirExame?numeroRef=" + numeroRef + "&token=" + getToken();
        // A bar code takes precedence over the exam number; when both are null the URL carries
        // only numeroRef and token.
        if (codigoBarras != null) {
            urlString += "&codigoBarras=" + codigoBarras;
        } else if (numeroExame != null) {
            urlString += "&numero=" + numeroExame;
        }
        URL url = new URL(urlString);
        return url;
    }
    
    public static URL getUrlConsultaProximoExame(String numeroRef, String numeroExame) throws MalformedURLException {
        // numeroExame goes in raw as numeroAnterior, next to the already encoded numeroRef.
        URL url = new URL(getDominio() + "site" + "/wsAbrirProximoExame?numeroRef=" + numeroRef + "&numeroAnterior=" + numeroExame + "&token=" + getToken());
        return url;
    }

    public static URL getUrlEnviarImagemScan() throws MalformedURLException {
        // This endpoint and the capture one below carry no query; enviarImagemScan sends every
        // field in the POST body.
        URL url = new URL(getDominio() + "site" + "/wsRegistrarScanImage");
        return url;
    }

    public static URL getUrlEnviarImagemPlacaCaptura() throws MalformedURLException {
        URL url = new URL(getDominio() + "site" + "/wsRegistrarCaptureImage");
        return url;
    }
    
    public static URL getUrlEnviarSerialHD(String serial, String session, String acesso) throws MalformedURLException, UnsupportedEncodingException {
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        // Only the token is encoded; serial, session and acesso must already be URL-safe.
        URL url = new URL(getDominio() + "integracao" + "/wsValidarEntrada?serial=" + serial + "&token=" + token_ + "&session="+ session + "&acesso="+ acesso);
        return url;
    }

    public static URL getUrlBuscarDadosImprimir(String id) throws MalformedURLException, UnsupportedEncodingException {
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        URL url = new URL(getDominio() + "integracao" + "/wsImpressao?id=" + id + "&token=" + token_);
        return url;
    }

    public static URL getUrlEnviarConfirmacaoImpressao(String id, String imprimiu, String mensagem) throws MalformedURLException, UnsupportedEncodingException {
        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        // mensagem must be non-null because it goes straight to URLEncoder.encode; id and imprimiu
        // go in unencoded.
        mensagem = URLEncoder.encode(mensagem, "UTF-8");
        URL url = new URL(getDominio() + "integracao" + "/wsConfirmarImpressao?id=" + id + "&token=" + token_ + "&imprimiu=" + imprimiu + "&mensagem=" + mensagem);
        return url;
    }

    /**
     * Replaces every stored ConfigApp with one new record holding the given token and domain. It
     * keeps the scanner device from the old records and updates the in-memory statics. Exceptions
     * inside the try are swallowed and reported as false, but an exception from getConnection
     * propagates.
     */
    public static boolean setConfigAppToDB(String token_, String dominio_) throws Exception {
        Boolean sucesso = false;
        ODB odb = DataBaseConnection.getConnection();
        try {
            Objects<ConfigApp> configAppList = odb.getObjects(ConfigApp.class);
            // Carrying deviceScan over keeps a re-save of token and domain from erasing the
            // scanner choice. With several old records the last one iterated wins; with none it
            // stays null.
            String device = null;
            for (ConfigApp configApp : configAppList) {
                device = configApp.getDeviceScan();
                odb.delete(configApp);
            }
            ConfigApp configApp = new ConfigApp();
            configApp.setToken(token_);
            configApp.setDominio(dominio_);
            configApp.setDeviceScan(device);
            // The statics are assigned before odb.store, so a failure while storing still leaves
            // the new values in memory while the method returns false.
            CFG_TOKEN = configApp.getToken();
            CFG_DOMINIO = configApp.getDominio();
            odb.store(configApp);
            sucesso = true;
        } catch (Exception e) {
        }
        // The close sits after the try/catch rather than in a finally; the catch absorbs
        // everything, so it is reached whenever a connection was obtained.
        if (odb != null) {
            odb.close();
        }
        return sucesso;
    }

    /**
     * Loads the first stored ConfigApp into the statics. It returns false and leaves the statics
     * untouched when there is no record; exceptions propagate after the finally closes the
     * database.
     */
    public static boolean getConfigAppFromDB() throws Exception {
        Boolean sucesso = false;
        ODB odb = DataBaseConnection.getConnection();
        try {
            Objects<ConfigApp> configAppList = odb.getObjects(ConfigApp.class);
            if (configAppList.size() > 0) {
                ConfigApp config = configAppList.getFirst();
                if(config != null){
                    CFG_TOKEN = config.getToken();
                    CFG_DOMINIO = config.getDominio();
                    sucesso = true;
                }
            }
        } finally {
            if (odb != null) {
                odb.close();
            }
        }
        return sucesso;
    }

    /**
     * Looks up an employee by CPF, allowing 5 seconds to connect and setting no read timeout.
     */
    public static RespostaWSUsuario consultaUsuario(String cpf) throws MalformedURLException, IOException, ConnectException {

        URL url = getUrlConsultaUsuario(cpf);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        // Any status other than 200, redirects included, becomes an unchecked RuntimeException
        // carrying the code, not an IOException.
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        // readLine drops line terminators, so the JSON is rebuilt as one line; that is harmless
        // for parsing.
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();
        Gson gson = new Gson();
        RespostaWSUsuario resposta = gson.fromJson(retorno.toString(), RespostaWSUsuario.class);
        // The response may omit lista, so its size is only logged when it is present.
        if (resposta.getLista() != null) {
            System.out.println("(" + resposta.getLista().size() + ") registros na lista.");
        }

        return resposta;
    }

    /**
     * Wraps the single user in a Body inside an XmlSinc with header "ADICIONAR", serializes it
     * with XStream and sends it through getUrlAdicionarUsuario as a GET query.
     */
    public static RespostaWS adicionarUsuario(Usuario user) throws MalformedURLException, IOException {

        List<Usuario> usuarios = new ArrayList<Usuario>();
        usuarios.add(user);
        Body body = new Body(usuarios);
        XmlSinc xmlSinc = new XmlSinc(new Cabecalho("ADICIONAR"), body);

        XStream xstream = new XStream(new StaxDriver());
        // Makes XStream read the annotations on XmlSinc and the model classes as it meets them, so
        // the element names and aliases declared there shape the XML.
        xstream.autodetectAnnotations(true);

        String xml = xstream.toXML(xmlSinc);
        System.out.println(xml);

        URL url = getUrlAdicionarUsuario(xml);
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();
        System.out.println(retorno);

        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);

        return respostaWS;
    }

    /**
     * Downloads all web users and stores each one in the local database, returning the server
     * description plus the received count. No connect timeout is set here, unlike consultaUsuario.
     */
    public static String recuperarUsuariosWeb() throws MalformedURLException, IOException {
        URL url = getUrlRecuperarUsuariosWeb();
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }

        conn.disconnect();

        System.out.println(retorno);
        Gson gson = new Gson();
        RespostaWSUsuario resposta = gson.fromJson(retorno.toString(), RespostaWSUsuario.class);
        List<Usuario> users = resposta.getLista();
        // The count reflects users received, not users stored: with 3 users the result ends
        // ".\nNúmero de usuários recebidos: 3" even if some stores fail.
        String usersMessage = "Número de usuários recebidos: " + (users != null ? users.size() : 0);

        if (users != null) {
            System.out.println(users.size());

            for (Usuario u : users) {

                System.out.println(u.getNome());
                System.out.println(u.getId());
                System.out.println(u.getTemplate());

                try {
                    // The template is standard Base64 and is imported as an ANSI 378-2004 FMD. A
                    // bad or null template is caught and logged, and the user is still stored,
                    // just without an Fmd.
                    byte[] digital = Base64.getDecoder().decode(u.getTemplate());
                    Fmd fmdUsuario = UareUGlobal.GetImporter().ImportFmd(digital, Fmd.Format.ANSI_378_2004, Fmd.Format.ANSI_378_2004);
                    u.setFmdUsuario(fmdUsuario);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }

                // Each user gets its own connection, opened and closed in a finally, so a failed
                // store is logged and the loop goes on with the next user.
                ODB odb = null;
                try {
                    odb = DataBaseConnection.getConnection();
                    System.out.println("\nAdicionando usuário: ");
                    System.out.println("\nNome: " + u.getNome());
                    odb.store(u);
                    System.out.println("\n\nUsuário registrado com sucesso!");
                } catch (Exception e) {
                    System.out.println("\n\nErro no registro! \n" + e.getMessage());
                } finally {
                    if (odb != null) {
                        odb.close();
                    }
                }
            }

        }

        // Without a lista the message ends with count 0; getDescricao is read unchecked, so the
        // body must be a JSON object.
        return resposta.getDescricao() + ".\n" + usersMessage;
    }

    public static RespostaWSExame consultarExameWeb(String numeroRef) throws MalformedURLException, IOException {
    	// numeroRef must be non-null; its bytes, in the platform charset, are Base64url-encoded,
    	// e.g. "ABC" gives "QUJD". The same step repeats in the two exam methods below.
    	String numeroRefBase64 = Base64.getUrlEncoder().encodeToString(numeroRef.getBytes());
        URL url = getUrlConsultaExame(numeroRefBase64);
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }

        conn.disconnect();

        System.out.println(retorno);
        Gson gson = new Gson();
        RespostaWSExame resposta = gson.fromJson(retorno.toString(), RespostaWSExame.class);
        return resposta;
    }

    /**
     * Asks the server to open the exam that follows numeroExame for this reference; numeroExame
     * itself is not encoded.
     */
    public static RespostaWSExame abrirProximoExameWeb(String numeroRef, String numeroExame) throws MalformedURLException, IOException {
    	String numeroRefBase64 = Base64.getUrlEncoder().encodeToString(numeroRef.getBytes());
        URL url = getUrlConsultaProximoExame(numeroRefBase64, numeroExame);
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }

        conn.disconnect();

        System.out.println(retorno);
        Gson gson = new Gson();
        RespostaWSExame resposta = gson.fromJson(retorno.toString(), RespostaWSExame.class);
        return resposta;
    }

    /**
     * Opens an exam by bar code or by exam number, with the precedence set in
     * getUrlConsultaExameAbrir.
     */
    public static RespostaWSExame abrirExameWeb(String numeroRef, String numeroExame, Integer codigoBarras) throws MalformedURLException, IOException {
    	String numeroRefBase64 = Base64.getUrlEncoder().encodeToString(numeroRef.getBytes());
        URL url = getUrlConsultaExameAbrir(numeroRefBase64, numeroExame, codigoBarras);
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }

        conn.disconnect();

        System.out.println(retorno);
        Gson gson = new Gson();
        RespostaWSExame resposta = gson.fromJson(retorno.toString(), RespostaWSExame.class);
        return resposta;
    }
    
    public static RespostaWS enviarIdentificacaoUsuario(Usuario user) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {

        // Sends the user id with the current epoch milliseconds as time and allows 9 seconds to
        // connect; user must be non-null.
        URL url = getUrlEnviarIdentificacaoUsuario(user.getId(),(new Date()).getTime());
        System.out.println(url.getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(9000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());   
        }
        
        BufferedReader br1 = new BufferedReader(new InputStreamReader((conn.getInputStream())));
        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();

        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);
        return respostaWS;
    }
    
    /**
     * Returns null or empty input unchanged. Otherwise it treats the string's UTF-8 bytes as a
     * GZIP stream and joins the decompressed lines, dropping their newline characters.
     */
    private static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        System.out.println("Input String length : " + str.length());
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(str.getBytes("UTF-8")));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        String outStr = "";
        String line;
        while ((line = bf.readLine()) != null) {
            outStr += line;
        }
        System.out.println("Output String lenght : " + outStr.length());
        return outStr;
    }

    /**
     * Method to compress a string value using GZIP. The compressed bytes are
     * returned decoded as a UTF-8 String.
     *
     * @param str
     * @return String
     * @throws IOException
     */
    private static String compress(String str) throws IOException {
        // Null or empty input is returned as-is. Otherwise str.getBytes() uses the platform
        // default charset for the bytes to compress.
        if (str == null || str.length() == 0) {
            return str;
        }
        System.out.println("String length : " + str.length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing finishes the deflater and writes the GZIP trailer into out; reading out before
        // this would yield incomplete data.
        gzip.close();
        String outStr = out.toString("UTF-8");
        System.out.println("Output String lenght : " + outStr.length());
        return outStr;
    }

    public static RespostaWS enviarImagemScan(byte[] imageByte, String numeroRef, String tokenRegistro, String descricao) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {
        // The common case: upload to the scan endpoint and mark it as the last part with end=true.
        return enviarImagemScan(imageByte, numeroRef, tokenRegistro, descricao, INTEGRACAO_SCAN, true);
    }
    
    /**
     * POSTs one image as a form body. The image and numeroRef are Base64url-encoded, so their
     * alphabet has no '+' for a form decoder to read as a space. descricao and the token are
     * URL-encoded, while tokenRegistro is sent raw.
     */
    public static RespostaWS enviarImagemScan(byte[] imageByte, String numeroRef, String tokenRegistro, String descricao, Integer type, Boolean end) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {
        
        System.out.println("descricao: "+descricao);
        
        String numeroRefBase64 = Base64.getUrlEncoder().encodeToString(numeroRef.getBytes());

        String token_ = URLEncoder.encode(getToken(), "UTF-8");
        if (descricao != null) {
            descricao = URLEncoder.encode(descricao, "UTF-8");
        }else{
            descricao = "";
        }

        String base64String = Base64.getUrlEncoder().encodeToString(imageByte);

        URL url;
        // Switching on the Integer unboxes it, so type must be non-null.
        switch (type) {
            case INTEGRACAO_IMAGEM:
                url = getUrlEnviarImagemPlacaCaptura();
                break;
            default:
                url = getUrlEnviarImagemScan();
                break;
        }

        System.out.println("url: " + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(9000);

        
        String urlParameters = "numeroRef="+numeroRefBase64+"&tokenRegistro=" + tokenRegistro + "&descricao=" + descricao +"&token="+token_+"&image="+base64String+"&end="+end;
        // The log masks the token by replacing "&token=<value>&" with "&token=***&". The pattern
        // matches because image always follows the token.
        System.out.println("urlParameters: "+urlParameters.replace("&token=" + token_ + "&", "&token=***&"));

        System.out.println("Enviando - " + tokenRegistro);
        // Content-Length counts UTF-8 bytes, not characters, so a non-ASCII tokenRegistro still
        // gets a correct length.
        byte[] postData = urlParameters.getBytes( "UTF-8");
        int postDataLength = postData.length;        
        
        // setDoOutput must come before getOutputStream. With redirects off, a 3xx reply is not
        // followed and ends up in the non-200 check below.
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        conn.setUseCaches( false );
        
        // Try-with-resources closes the stream and so completes the body before getResponseCode
        // reads the reply.
        try( DataOutputStream wr = new DataOutputStream( conn.getOutputStream())) {
           wr.write(postData);
        }        

        if (conn.getResponseCode() != 200) {
            // Unlike the GET methods, this error carries the HTTP reason phrase instead of the
            // numeric code.
            throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseMessage());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader((conn.getInputStream())));
        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }

        conn.disconnect();
        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);
        return respostaWS;
    }

    /**
     * Sends the disk serial with session and access values to the entry-validation endpoint and
     * returns the parsed RespostaWS; there is a 9-second connect timeout.
     */
    public static RespostaWS enviarSerialHD(String serial, String session, String acesso) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {

        URL url = getUrlEnviarSerialHD(serial, session, acesso);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(9000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();

        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);
        return respostaWS;
    }

    /**
     * Fetches the print data for the given id; the id is inserted unencoded.
     */
    public static RespostaWS buscarDadosImprimir(String id) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {

        URL url = getUrlBuscarDadosImprimir(id);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(9000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();

        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);
        return respostaWS;
    }

    public static RespostaWS enviarConfirmacaoImpressao(String id, Boolean imprimiu, String mensagem) throws UnsupportedEncodingException, MalformedURLException, IOException, ConnectException {

        // imprimiu must be non-null because toString() turns it into "true" or "false" for the
        // query.
        URL url = getUrlEnviarConfirmacaoImpressao(id, imprimiu.toString(), mensagem);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(9000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : "
                    + conn.getResponseCode());
        }
        BufferedReader br1 = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())));

        StringBuilder retorno = new StringBuilder();

        System.out.println("Output from Server .... \n");
        String output;
        while ((output = br1.readLine()) != null) {
            retorno.append(output);
        }
        conn.disconnect();

        Gson gson = new Gson();
        RespostaWS respostaWS = gson.fromJson(retorno.toString(), RespostaWS.class);
        return respostaWS;
    }
}
