/*
 * Stand-in for a sound card, registered under META-INF/services so that AudioSystem.getClip()
 * works on a machine without one: its only mixer hands out Clips that take the audio and discard
 * it; started, a clip has played at once and tells its listeners that it stopped.
 */
package simulado;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Gives Java Sound one mixer whose lines are proxy Clips that keep only their format and open
 * flag. Any method they do not answer returns null, false, zero or an empty array.
 */
public class PlacaDeSomMuda extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Placa de som muda", "ireader", "Descarta o áudio", "1.0") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && !INFO.equals(info)) {
            throw new IllegalArgumentException("Misturador desconhecido: " + info);
        }
        Line.Info clip = new DataLine.Info(Clip.class, null);
        return linha(Mixer.class, (nome, args) -> {
            switch (nome) {
                case "getMixerInfo":
                    return INFO;
                case "getSourceLineInfo":
                    return new Line.Info[]{clip};
                case "isLineSupported":
                    return ((Line.Info) args[0]).getLineClass().isAssignableFrom(Clip.class);
                // Unlike a real mixer, which throws for a Line.Info it cannot supply, this one
                // hands out a new silent Clip for any request.
                case "getLine":
                    return clipMudo();
                default:
                    return null;
            }
        });
    }

    private static Clip clipMudo() {
        AudioFormat[] formato = {null};
        boolean[] aberto = {false};
        List<LineListener> ouvintes = new ArrayList<>();
        Clip[] clip = {null};
        clip[0] = linha(Clip.class, (nome, args) -> {
            switch (nome) {
                case "open":
                    if (args != null && args[0] instanceof AudioInputStream) {
                        AudioInputStream audio = (AudioInputStream) args[0];
                        formato[0] = audio.getFormat();
                        while (audio.read(new byte[4096]) > 0) {
                            // descarta
                        }
                    } else if (args != null) {
                        formato[0] = (AudioFormat) args[0];
                    }
                    aberto[0] = true;
                    return null;
                case "close":
                    aberto[0] = false;
                    return null;
                case "addLineListener":
                    ouvintes.add((LineListener) args[0]);
                    return null;
                // A real Clip returns from start at once and later sends START, then STOP. This
                // one sends only STOP, before start returns.
                case "start":
                    for (LineListener ouvinte : ouvintes) {
                        ouvinte.update(new LineEvent(clip[0], LineEvent.Type.STOP, 0));
                    }
                    return null;
                case "isOpen":
                    return aberto[0];
                case "getFormat":
                    return formato[0];
                case "getLineInfo":
                    return new DataLine.Info(Clip.class, formato[0]);
                default:
                    return null;
            }
        });
        return clip[0];
    }

    private interface Resposta {

        Object responder(String metodo, Object[] args) throws Exception;
    }

    /** A line whose unanswered methods return the empty value of their type. */
    @SuppressWarnings("unchecked")
    private static <T> T linha(Class<T> tipo, Resposta resposta) {
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (proxy, metodo, args) -> {
            switch (metodo.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return tipo.getSimpleName() + " mudo";
                default:
            }
            Object valor = resposta.responder(metodo.getName(), args);
            Class<?> retorno = metodo.getReturnType();
            if (valor != null || !retorno.isPrimitive() || retorno == void.class) {
                return valor != null || !retorno.isArray() ? valor : java.lang.reflect.Array.newInstance(retorno.getComponentType(), 0);
            }
            return retorno == boolean.class ? Boolean.FALSE : retorno == float.class ? 0f : retorno == long.class ? 0L : (Object) 0;
        });
    }
}
