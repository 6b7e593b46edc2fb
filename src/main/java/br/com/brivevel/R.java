package br.com.brivevel;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 0x7f050021;

    public static int purple_200 = 0x7f050057;

    public static int purple_500 = 0x7f050058;

    public static int purple_700 = 0x7f050059;

    public static int teal_200 = 0x7f050066;

    public static int teal_700 = 0x7f050067;

    public static int white = 0x7f05006c;

    private color() {
    }
  }

  public static final class drawable {
    public static int balcao_refrigerado = 0x7f070050;

    public static int bg_mountains = 0x7f070051;

    public static int bg_wave = 0x7f070052;

    public static int camara_fria = 0x7f07005b;

    public static int expositor = 0x7f07006f;

    public static int freezer_horizontal = 0x7f070070;

    public static int geladeira_comercial = 0x7f070071;

    public static int ic_frostguard_logo = 0x7f07007a;

    public static int ic_launcher_background = 0x7f07007b;

    public static int ic_launcher_foreground = 0x7f07007c;

    public static int refrigerador = 0x7f07008a;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int frostguard_siren = 0x7f0d0000;

    private raw() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f0e001c;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_ESP32TemperatureMonitor = 0x7f0f010f;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    private xml() {
    }
  }
}
