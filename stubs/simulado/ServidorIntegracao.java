/*
 * Stand-in for the shop's integration web service (it cannot be had here). A small HTTP server on
 * the port given at its start, answering every URL that utils/ServicoIntegracao builds from the
 * data in servico-integracao.json and from what it is sent. What it receives (templates,
 * identifications, images, serials, print confirmations) is kept in memory, and each request is
 * printed on one line.
 *
 * Start: java -cp "target/classes:target/lib/*" simulado.ServidorIntegracao [porta] [dados.json]
 * (porta 0 takes a free port; the first line printed gives the address).
 */
package simulado;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each request is answered by atender while holding the object's lock. It merges the query
 * parameters with, for a POST, the form-body parameters, and the last path segment picks the
 * branch in responder. A null answer becomes a bare HTTP 404. Every other answer, errors included,
 * goes out as HTTP 200 with its JSON codigo and descricao. Lookups read the in-memory JSON data.
 * Templates that wsCadastrarDigital adds to it are later listed by
 * wsSincronizarBaseDadosFuncionarioDigital.
 */
public class ServidorIntegracao {

    private final JsonObject dados;
    private final List<String> recebidos = new ArrayList<>();

    public ServidorIntegracao(JsonObject dados) {
        this.dados = dados;
    }

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/servico-integracao.json");
    }

    /** Starts the service on the port (0: a free one) with the data of the file; returns its address. */
    public static String iniciar(int porta, String arquivo) throws IOException {
        JsonObject dados = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8), JsonObject.class);
        ServidorIntegracao servico = new ServidorIntegracao(dados);
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/", servico::atender);
        servidor.start();
        String endereco = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
        System.out.println("Serviço de integração simulado em " + endereco + " (token " + dados.get("token").getAsString() + ")");
        return endereco;
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
        if ("POST".equals(troca.getRequestMethod())) {
            p.putAll(parametros(new String(lerTudo(troca), StandardCharsets.UTF_8)));
        }
        String caminho = troca.getRequestURI().getPath();
        String servico = caminho.substring(caminho.lastIndexOf('/') + 1);
        JsonObject resposta;
        try {
            resposta = responder(servico, p);
        } catch (RuntimeException ex) {
            resposta = resposta(400, "Pedido inválido: " + ex);
        }
        if (resposta == null) {
            System.out.println(troca.getRequestMethod() + " " + caminho + " -> HTTP 404");
            troca.sendResponseHeaders(404, -1);
            troca.close();
            return;
        }
        System.out.println(troca.getRequestMethod() + " " + caminho + " " + resumo(p) + " -> " + resposta.get("codigo") + " " + resposta.get("descricao"));
        byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    JsonObject responder(String servico, Map<String, String> p) {
        if (!dados.get("token").getAsString().equals(p.get("token"))) {
            return resposta(401, "Token inválido: " + p.get("token"));
        }
        switch (servico) {
            case "wsConsultarFuncionarioDigitalPeloCPF": {
                String cpf = p.getOrDefault("cpf", "").replaceAll("\\D", "");
                JsonArray lista = new JsonArray();
                for (JsonElement f : dados.getAsJsonArray("funcionarios")) {
                    if (!cpf.isEmpty() && cpf.equals(texto(f.getAsJsonObject(), "cpf"))) {
                        JsonObject funcionario = f.getAsJsonObject().deepCopy();
                        funcionario.remove("template");
                        lista.add(funcionario);
                    }
                }
                if (lista.size() == 0) {
                    return resposta(404, "Nenhum funcionário com o CPF " + p.get("cpf"));
                }
                return comLista(resposta(200, "Funcionário encontrado"), lista);
            }
            case "wsCadastrarDigital": {
                NodeList usuarios = lerXml(p.get("xml")).getElementsByTagName("usuario");
                if (usuarios.getLength() == 0) {
                    return resposta(400, "O XML não traz usuário");
                }
                StringBuilder nomes = new StringBuilder();
                for (int i = 0; i < usuarios.getLength(); i++) {
                    Element usuario = (Element) usuarios.item(i);
                    String id = filho(usuario, "id");
                    String template = filho(usuario, "template");
                    JsonObject funcionario = funcionario(id);
                    if (funcionario == null) {
                        return resposta(404, "Funcionário " + id + " não encontrado");
                    }
                    if (template == null || template.isEmpty()) {
                        return resposta(400, "Funcionário " + id + " sem template");
                    }
                    funcionario.addProperty("template", template);
                    nomes.append(nomes.length() > 0 ? ", " : "").append(texto(funcionario, "nome"));
                }
                return resposta(200, "Digital cadastrada: " + nomes);
            }
            case "wsSincronizarBaseDadosFuncionarioDigital": {
                JsonArray lista = new JsonArray();
                for (JsonElement f : dados.getAsJsonArray("funcionarios")) {
                    if (f.getAsJsonObject().has("template")) {
                        lista.add(f);
                    }
                }
                return comLista(resposta(200, "Base sincronizada"), lista);
            }
            case "wsRegistrarIdentificacaoFuncionarioDigital": {
                JsonObject funcionario = funcionario(p.get("funcionarioDigitalId"));
                if (funcionario == null) {
                    return resposta(404, "Funcionário " + p.get("funcionarioDigitalId") + " não encontrado");
                }
                return receber("Identificação registrada: " + texto(funcionario, "nome") + " (origem " + p.get("origemId") + ")");
            }
            case "wsDadosExame":
                return exame(e -> decodificar(p.get("numeroRef")).equals(texto(e, "referencia")), "com referência " + decodificar(p.get("numeroRef")));
            case "wsAbrirExame":
                if (p.containsKey("codigoBarras")) {
                    return exame(e -> p.get("codigoBarras").equals(texto(e, "codigoBarra")), "com código de barras " + p.get("codigoBarras"));
                }
                return exame(e -> p.getOrDefault("numero", "").equals(texto(e, "numeroExame")), "número " + p.get("numero"));
            case "wsAbrirProximoExame": {
                boolean achou = false;
                for (JsonElement e : dados.getAsJsonArray("exames")) {
                    if (achou) {
                        return dadosExame(e.getAsJsonObject());
                    }
                    achou = texto(e.getAsJsonObject(), "numeroExame").equals(p.get("numeroAnterior"));
                }
                return resposta(404, "Não há exame depois de " + p.get("numeroAnterior"));
            }
            case "wsRegistrarScanImage":
            case "wsRegistrarCaptureImage": {
                byte[] imagem = Base64.getUrlDecoder().decode(p.getOrDefault("image", ""));
                if (imagem.length == 0) {
                    return resposta(400, "Imagem vazia");
                }
                String ref = decodificar(p.get("numeroRef"));
                if (servico.equals("wsRegistrarCaptureImage")) {
                    String[] partes = ref.split("_");
                    if (partes.length < 2 || exame(e -> partes[1].equals(texto(e, "exameId")), "").get("codigo").getAsInt() != 200) {
                        return resposta(404, "Exame da referência " + ref + " não encontrado");
                    }
                }
                return receber("Imagem recebida: " + imagem.length + " bytes, referência " + ref + ", descrição '" + p.get("descricao") + "', fim " + p.get("end"));
            }
            case "wsValidarEntrada":
                if (p.getOrDefault("session", "").isEmpty()) {
                    return resposta(400, "Sessão não informada");
                }
                return receber("Entrada validada: serial " + p.get("serial") + ", sessão " + p.get("session") + ", acesso " + p.get("acesso"));
            case "wsImpressao": {
                JsonObject impressao = impressao(p.get("id"));
                return impressao == null ? resposta(404, "Impressão " + p.get("id") + " não encontrada") : resposta(200, texto(impressao, "conteudo"));
            }
            case "wsConfirmarImpressao":
                if (impressao(p.get("id")) == null) {
                    return resposta(404, "Impressão " + p.get("id") + " não encontrada");
                }
                return receber("Impressão " + p.get("id") + " confirmada: imprimiu " + p.get("imprimiu") + " " + p.getOrDefault("mensagem", ""));
            default:
                return null;
        }
    }

    private JsonObject receber(String descricao) {
        recebidos.add(descricao);
        return resposta(200, descricao);
    }

    private JsonObject exame(Predicate<JsonObject> filtro, String qual) {
        for (JsonElement e : dados.getAsJsonArray("exames")) {
            if (filtro.test(e.getAsJsonObject())) {
                return dadosExame(e.getAsJsonObject());
            }
        }
        return resposta(404, "Exame " + qual + " não encontrado");
    }

    private static JsonObject dadosExame(JsonObject exame) {
        JsonObject resposta = exame.deepCopy();
        resposta.remove("referencia");
        resposta.addProperty("codigo", 200);
        resposta.addProperty("descricao", "Exame " + texto(exame, "numeroExame"));
        return resposta;
    }

    private JsonObject funcionario(String id) {
        return procurar("funcionarios", "id", id);
    }

    private JsonObject impressao(String id) {
        return procurar("impressoes", "id", id);
    }

    private JsonObject procurar(String lista, String campo, String valor) {
        for (JsonElement e : dados.getAsJsonArray(lista)) {
            if (texto(e.getAsJsonObject(), campo).equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String texto(JsonObject objeto, String campo) {
        return objeto.has(campo) ? objeto.get(campo).getAsString() : "";
    }

    private static JsonObject resposta(int codigo, String descricao) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("codigo", codigo);
        resposta.addProperty("descricao", descricao);
        return resposta;
    }

    private static JsonObject comLista(JsonObject resposta, JsonArray lista) {
        resposta.add("lista", lista);
        return resposta;
    }

    private static String decodificar(String base64) {
        return new String(Base64.getUrlDecoder().decode(base64 == null ? "" : base64), StandardCharsets.UTF_8);
    }

    private static Element lerXml(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception ex) {
            throw new IllegalArgumentException("XML ilegível", ex);
        }
    }

    private static String filho(Element pai, String nome) {
        NodeList nos = pai.getElementsByTagName(nome);
        return nos.getLength() > 0 ? nos.item(0).getTextContent().trim() : null;
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> p = new HashMap<>();
        if (texto != null && !texto.isEmpty()) {
            for (String par : texto.split("&")) {
                String[] chaveValor = par.split("=", 2);
                try {
                    p.put(chaveValor[0], chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], "UTF-8") : "");
                } catch (IOException | IllegalArgumentException ex) {
                    p.put(chaveValor[0], chaveValor[1]);
                }
            }
        }
        return p;
    }

    private static byte[] lerTudo(HttpExchange troca) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = troca.getRequestBody().read(buffer)) > 0;) {
            saida.write(buffer, 0, n);
        }
        return saida.toByteArray();
    }

    /** What was received, without the image bytes: keys and short values. */
    private static String resumo(Map<String, String> p) {
        StringBuilder resumo = new StringBuilder();
        p.forEach((chave, valor) -> {
            if (!chave.equals("token")) {
                resumo.append(chave).append('=').append(valor.length() > 40 ? valor.length() + " caracteres" : valor).append(' ');
            }
        });
        return resumo.toString().trim();
    }
}
